package app.config;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A group of spices and where their images are downloaded from: urlFormat and altUrlFormat
 * are String.format patterns that take the image name.
 */
public final class ConfigSection extends MessageNano {

  /**
   * A zero-length array shared by every caller. It is volatile for the double-checked lazy init
   * below.
   */
  private static volatile ConfigSection[] _emptyArray;
  public static ConfigSection[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
          InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new ConfigSection[0];
        }
      }
    }
    return _emptyArray;
  }

  public String urlFormat;
  public String altUrlFormat;
  public ConfigEntry[] entries;

  public ConfigSection() {
    clear();
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.urlFormat.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.urlFormat);
    }
    if (!this.altUrlFormat.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.altUrlFormat);
    }
    // Null elements are skipped, here and in writeTo, so they are never serialized.
    if (this.entries != null && this.entries.length > 0) {
      for (int i = 0; i < this.entries.length; i++) {
        ConfigEntry element = this.entries[i];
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
    if (!this.urlFormat.equals("")) {
      output.writeString(1, this.urlFormat);
    }
    if (!this.altUrlFormat.equals("")) {
      output.writeString(2, this.altUrlFormat);
    }
    if (this.entries != null && this.entries.length > 0) {
      for (int i = 0; i < this.entries.length; i++) {
        ConfigEntry element = this.entries[i];
        if (element != null) {
          output.writeMessage(3, element);
        }
      }
    }
    super.writeTo(output);
  }

  public ConfigSection clear() {
    this.urlFormat = "";
    this.altUrlFormat = "";
    // The shared empty array has zero length and is only ever replaced, never written into.
    this.entries = ConfigEntry.emptyArray();
    this.cachedSize = -1;
    return this;
  }

  @Override
  public ConfigSection mergeFrom(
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
          this.urlFormat = input.readString();
          break;
        }
        case 18: {
          this.altUrlFormat = input.readString();
          break;
        }
        case 26: {
          // This counts how many tag-26 entries follow back to back, then rewinds the input to the
          // first of them.
          int arrayLength = WireFormatNano
              .getRepeatedFieldArrayLength(input, 26);
          // New entries are appended after any already held, so entries split across the input add
          // up.
          int i = this.entries == null ? 0 : this.entries.length;
          ConfigEntry[] newArray = new ConfigEntry[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.entries, 0, newArray, 0, i);
          }
          // For 2 held and 3 new entries the array has 5 slots: this loop fills slots 2 and 3, and
          // slot 4 comes after. Each readTag consumes the tag-26 that the count already found.
          for (; i < newArray.length - 1; ++i) {
            newArray[i] = new ConfigEntry();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          // The last entry is read without its following tag, so the outer loop reads the next tag
          // itself.
          newArray[i] = new ConfigEntry();
          input.readMessage(newArray[i]);
          this.entries = newArray;
          break;
        }
      }
    }
  }
}
