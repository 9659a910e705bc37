/*
 * Defines a nano protobuf message holding a string in field 1 and a repeated int32 list in field
 * 2, with size computation, writing and parsing. Each value is written as its own tagged entry
 * (unpacked). Parsing accepts both the unpacked form and the packed length-delimited form, and in
 * both cases appends to the existing values. The constructor calls clear, so name and values start
 * non-null and the cached size starts invalid.
 */
package protobuf.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class FontFamilyProto extends MessageNano {

  public String name;
  public int[] values;

  public FontFamilyProto() {
    clear();
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // An empty name is omitted from the output; name must be non-null here because equals is
    // called on it.
    if (!this.name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
    }
    if (this.values != null && this.values.length > 0) {
      int dataSize = 0;
      for (int i = 0; i < this.values.length; i++) {
        dataSize += CodedOutputByteBufferNano
            .computeInt32SizeNoTag(this.values[i]);
      }
      size += dataSize;
      // Adds one tag byte per element, since the tag for field 2 (value 16) fits in one varint
      // byte. For example, {1, 300} gives 1 + 2 data bytes plus 2 tag bytes, which is 5.
      size += 1 * this.values.length;
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (!this.name.equals("")) {
      output.writeString(1, this.name);
    }
    if (this.values != null && this.values.length > 0) {
      for (int i = 0; i < this.values.length; i++) {
        output.writeInt32(2, this.values[i]);
      }
    }
    super.writeTo(output);
  }

  public FontFamilyProto clear() {
    this.name = "";
    this.values = WireFormatNano.EMPTY_INT_ARRAY;
    // -1 marks the cached serialized size as stale, so it is recomputed on the next request.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public FontFamilyProto mergeFrom(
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
        case 10: {
          this.name = input.readString();
          break;
        }
        case 16: {
          // Counts this run of consecutive tag-16 entries, starting with the one whose tag has
          // just been read.
          int arrayLength = WireFormatNano
              .getRepeatedFieldArrayLength(input, 16);
          int i = this.values == null ? 0 : this.values.length;
          int[] newArray = new int[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.values, 0, newArray, 0, i);
          }
          // Reads the next tag after each value except the last, so the outer readTag sees
          // whatever follows the run.
          for (; i < newArray.length - 1; ++i) {
            newArray[i] = input.readInt32();
            input.readTag();
          }
          newArray[i] = input.readInt32();
          this.values = newArray;
          break;
        }
        case 18: {
          // Packed form: the first pass inside the pushed limit only counts the varints, then the
          // stream rewinds so the second pass can fill an array of exact size.
          int length = input.readRawVarint32();
          int limit = input.pushLimit(length);
          int arrayLength = 0;
          int startPos = input.getPosition();
          while (input.getBytesUntilLimit() > 0) {
            input.readInt32();
            arrayLength++;
          }
          input.rewindToPosition(startPos);
          int i = this.values == null ? 0 : this.values.length;
          int[] newArray = new int[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.values, 0, newArray, 0, i);
          }
          for (; i < newArray.length; ++i) {
            newArray[i] = input.readInt32();
          }
          this.values = newArray;
          // Restores the enclosing limit after the packed block is consumed.
          input.popLimit(limit);
          break;
        }
      }
    }
  }
}
