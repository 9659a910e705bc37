package app.config;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The spice catalogue: its name (which also keys the unlock store and the cipher of cached
 * files), the package it belongs to, and its sections.
 */
public final class SpiceConfig extends MessageNano {

  public String name;
  public String packageName;
  public ConfigSection[] sections;

  /**
   * Parses the catalogue from its serialized bytes.
   */
  public static SpiceConfig fromBytes(byte[] data)
      throws InvalidProtocolBufferNanoException {
    // Malformed bytes throw. Fields missing from the data keep the defaults set by clear().
    return MessageNano.mergeFrom(new SpiceConfig(), data);
  }

  public SpiceConfig() {
    clear();
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Empty strings are not written, so "" and an absent field read back the same.
    if (!this.name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
    }
    if (!this.packageName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.packageName);
    }
    // Null sections are skipped, here and in writeTo.
    if (this.sections != null && this.sections.length > 0) {
      for (int i = 0; i < this.sections.length; i++) {
        ConfigSection element = this.sections[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, element);
        }
      }
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (!this.name.equals("")) {
      output.writeString(1, this.name);
    }
    if (!this.packageName.equals("")) {
      output.writeString(2, this.packageName);
    }
    if (this.sections != null && this.sections.length > 0) {
      for (int i = 0; i < this.sections.length; i++) {
        ConfigSection element = this.sections[i];
        if (element != null) {
          output.writeMessage(3, element);
        }
      }
    }
    super.writeTo(output);
  }

  public SpiceConfig clear() {
    this.name = "";
    this.packageName = "";
    // The zero-length shared array is only replaced, never filled in place.
    this.sections = ConfigSection.emptyArray();
    this.cachedSize = -1;
    return this;
  }

  @Override
  public SpiceConfig mergeFrom(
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
        case 18: {
          this.packageName = input.readString();
          break;
        }
        case 26: {
          // This counts the tag-26 records that follow back to back, then rewinds to the first
          // one.
          int arrayLength = WireFormatNano
              .getRepeatedFieldArrayLength(input, 26);
          // Sections are appended to those already held, so repeated blocks in the input add up.
          int i = this.sections == null ? 0 : this.sections.length;
          ConfigSection[] newArray = new ConfigSection[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.sections, 0, newArray, 0, i);
          }
          // Every section but the last is followed by reading its next tag, which the count has
          // already shown is 26.
          for (; i < newArray.length - 1; ++i) {
            newArray[i] = new ConfigSection();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          // The last section leaves its next tag unread, so the outer loop dispatches it.
          newArray[i] = new ConfigSection();
          input.readMessage(newArray[i]);
          this.sections = newArray;
          break;
        }
      }
    }
  }
}
