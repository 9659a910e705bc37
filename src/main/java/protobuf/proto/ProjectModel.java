package protobuf.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The editor's project: the current mode, the brush size, the layers over the photo (the last one
 * is the top one) and the placement of the photo itself.
 */
public final class ProjectModel extends MessageNano {

  public int mode;
  public int brushSize;
  public ViewTransform[] layers;
  public ViewTransform source;

  public ProjectModel() {
    clear();
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.mode != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.mode);
    }
    if (this.brushSize != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.brushSize);
    }
    if (this.layers != null && this.layers.length > 0) {
      for (int i = 0; i < this.layers.length; i++) {
        ViewTransform element = this.layers[i];
        // Null entries are skipped, so they do not survive a round trip.
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, element);
        }
      }
    }
    if (this.source != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(4, this.source);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (this.mode != 0) {
      output.writeInt32(1, this.mode);
    }
    if (this.brushSize != 0) {
      output.writeInt32(2, this.brushSize);
    }
    if (this.layers != null && this.layers.length > 0) {
      for (int i = 0; i < this.layers.length; i++) {
        ViewTransform element = this.layers[i];
        if (element != null) {
          output.writeMessage(3, element);
        }
      }
    }
    if (this.source != null) {
      output.writeMessage(4, this.source);
    }
    super.writeTo(output);
  }

  public ProjectModel clear() {
    this.mode = 0;
    this.brushSize = 0;
    this.layers = ViewTransform.emptyArray();
    this.source = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public ProjectModel mergeFrom(
          CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8: {
          this.mode = input.readInt32();
          break;
        }
        case 16: {
          this.brushSize = input.readInt32();
          break;
        }
        case 26: {
          // The count covers this layer and the run of tag-26 entries that directly follows it.
          int arrayLength = WireFormatNano
              .getRepeatedFieldArrayLength(input, 26);
          // New layers are appended after any existing ones rather than replacing them.
          int i = this.layers == null ? 0 : this.layers.length;
          ViewTransform[] newArray = new ViewTransform[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.layers, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; ++i) {
            newArray[i] = new ViewTransform();
            input.readMessage(newArray[i]);
            // Consumes the repeated tag that sits between two elements.
            input.readTag();
          }
          // The last element is read without a tag, leaving the next tag for the outer loop.
          newArray[i] = new ViewTransform();
          input.readMessage(newArray[i]);
          this.layers = newArray;
          break;
        }
        case 34: {
          if (this.source == null) {
            this.source = new ViewTransform();
          }
          input.readMessage(this.source);
          break;
        }
      }
    }
  }
}
