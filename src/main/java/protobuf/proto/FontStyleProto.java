/*
 * Defines a nano protobuf message with an int32 weight (field 1), an italic flag (field 2) and a
 * nested FontFamilyProto (field 3). A zero weight and a false flag are omitted from the output. A
 * null family means the field is absent.
 */
package protobuf.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class FontStyleProto extends MessageNano {

  public int weight;
  public boolean italic;
  public FontFamilyProto family;

  public FontStyleProto() {
    clear();
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.weight != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.weight);
    }
    if (this.italic) {
      size += CodedOutputByteBufferNano.computeBoolSize(2, this.italic);
    }
    if (this.family != null) {
      // Any non-null family is written, even one whose own fields are all defaults.
      size += CodedOutputByteBufferNano.computeMessageSize(3, this.family);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (this.weight != 0) {
      output.writeInt32(1, this.weight);
    }
    if (this.italic) {
      output.writeBool(2, this.italic);
    }
    if (this.family != null) {
      output.writeMessage(3, this.family);
    }
    super.writeTo(output);
  }

  public FontStyleProto clear() {
    this.weight = 0;
    this.italic = false;
    this.family = null;
    // -1 invalidates the cached size that writes rely on.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public FontStyleProto mergeFrom(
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
          this.weight = input.readInt32();
          break;
        }
        case 16: {
          this.italic = input.readBool();
          break;
        }
        // Tag 26 is field 3 with wire type 2. An existing family is reused, so repeated
        // occurrences merge into one object rather than replacing it.
        case 26: {
          if (this.family == null) {
            this.family = new FontFamilyProto();
          }
          input.readMessage(this.family);
          break;
        }
      }
    }
  }
}
