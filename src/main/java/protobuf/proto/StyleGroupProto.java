package protobuf.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The text and style a text layer carries. previous holds the group as it was before the current
 * edit, so a cancelled edit can bring it back.
 */
public final class StyleGroupProto extends MessageNano {

  /**
   * text must stay non-null: the size and write steps call equals on it, and clear sets it to "".
   */
  public String text;
  public int fontId;
  public int color;
  public int alpha;
  public int align;
  public StyleGroupProto previous;

  public StyleGroupProto() {
    clear();
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Empty, zero and null are omitted, so a parse of the output yields the same defaults.
    if (!this.text.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.text);
    }
    if (this.fontId != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.fontId);
    }
    if (this.color != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(3, this.color);
    }
    if (this.alpha != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(4, this.alpha);
    }
    if (this.align != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(5, this.align);
    }
    if (this.previous != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(6, this.previous);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (!this.text.equals("")) {
      output.writeString(1, this.text);
    }
    if (this.fontId != 0) {
      output.writeInt32(2, this.fontId);
    }
    if (this.color != 0) {
      output.writeInt32(3, this.color);
    }
    if (this.alpha != 0) {
      output.writeInt32(4, this.alpha);
    }
    if (this.align != 0) {
      output.writeInt32(5, this.align);
    }
    if (this.previous != null) {
      output.writeMessage(6, this.previous);
    }
    super.writeTo(output);
  }

  public StyleGroupProto clear() {
    this.text = "";
    this.fontId = 0;
    this.color = 0;
    this.alpha = 0;
    this.align = 0;
    this.previous = null;
    // -1 marks the serialized size as unknown, so it is computed again after the reset.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public StyleGroupProto mergeFrom(
          CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          // Tag 0 means the input is used up.
          return this;
        default: {
          // A false return ends this message, as at the close of a group.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 10 is field 1, length-delimited; 16, 24, 32 and 40 are fields 2 to 5, varint.
        case 10: {
          this.text = input.readString();
          break;
        }
        case 16: {
          this.fontId = input.readInt32();
          break;
        }
        case 24: {
          this.color = input.readInt32();
          break;
        }
        case 32: {
          this.alpha = input.readInt32();
          break;
        }
        case 40: {
          this.align = input.readInt32();
          break;
        }
        // Tag 50 is field 6, length-delimited: 6 << 3 | 2 = 50.
        case 50: {
          // An existing previous is reused, so a repeated field 6 merges into it rather than
          // replacing it.
          if (this.previous == null) {
            this.previous = new StyleGroupProto();
          }
          input.readMessage(this.previous);
          break;
        }
      }
    }
  }
}
