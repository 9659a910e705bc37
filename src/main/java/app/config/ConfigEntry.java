package app.config;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One spice of the catalogue. Its images are named by id (preview) or fullName (full image),
 * or, for items served from the alternate place, by altId and the remote names; source and
 * fallbackSource name the keys their cached files are encrypted with. A non-empty label marks a
 * spice that has to be unlocked.
 */
public final class ConfigEntry extends MessageNano {

  /**
   * One zero-length array shared by every caller. It is volatile so that the double-checked lazy
   * init below publishes it safely.
   */
  private static volatile ConfigEntry[] _emptyArray;
  public static ConfigEntry[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      // The second check under the lock keeps two racing threads from each storing their own
      // array.
      synchronized (
          InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new ConfigEntry[0];
        }
      }
    }
    return _emptyArray;
  }

  public String id;
  public String altId;
  public String label;
  public String previewName;
  public String fullName;
  public String previewRemoteName;
  public String fullRemoteName;
  public String source;
  public String fallbackSource;

  public ConfigEntry() {
    clear();
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Empty strings are never written, so an empty field and an absent one read back the same, as
    // "".
    if (!this.id.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
    }
    if (!this.altId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.altId);
    }
    if (!this.label.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.label);
    }
    if (!this.previewName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.previewName);
    }
    if (!this.fullName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.fullName);
    }
    if (!this.previewRemoteName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.previewRemoteName);
    }
    if (!this.fullRemoteName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, this.fullRemoteName);
    }
    if (!this.source.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(8, this.source);
    }
    if (!this.fallbackSource.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(9, this.fallbackSource);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (!this.id.equals("")) {
      output.writeString(1, this.id);
    }
    if (!this.altId.equals("")) {
      output.writeString(2, this.altId);
    }
    if (!this.label.equals("")) {
      output.writeString(3, this.label);
    }
    if (!this.previewName.equals("")) {
      output.writeString(4, this.previewName);
    }
    if (!this.fullName.equals("")) {
      output.writeString(5, this.fullName);
    }
    if (!this.previewRemoteName.equals("")) {
      output.writeString(6, this.previewRemoteName);
    }
    if (!this.fullRemoteName.equals("")) {
      output.writeString(7, this.fullRemoteName);
    }
    if (!this.source.equals("")) {
      output.writeString(8, this.source);
    }
    if (!this.fallbackSource.equals("")) {
      output.writeString(9, this.fallbackSource);
    }
    super.writeTo(output);
  }

  public ConfigEntry clear() {
    this.id = "";
    this.altId = "";
    this.label = "";
    this.previewName = "";
    this.fullName = "";
    this.previewRemoteName = "";
    this.fullRemoteName = "";
    this.source = "";
    this.fallbackSource = "";
    // -1 marks the cached size as stale, so the next getSerializedSize computes it again.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public ConfigEntry mergeFrom(
          CodedInputByteBufferNano input) throws IOException {
    while (true) {
      // A tag is the field number shifted left by three, plus wire type 2 for length-delimited
      // data. Field 1 gives 10 and field 9 gives 74.
      int tag = input.readTag();
      switch (tag) {
        // Tag 0 means the input has ended.
        case 0:
          return this;
        default: {
          // Unknown fields are skipped. A false result comes back at an end-group tag, and that
          // ends this message.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          // A repeated tag overwrites the earlier value, so the last occurrence in the input wins.
          this.id = input.readString();
          break;
        }
        case 18: {
          this.altId = input.readString();
          break;
        }
        case 26: {
          this.label = input.readString();
          break;
        }
        case 34: {
          this.previewName = input.readString();
          break;
        }
        case 42: {
          this.fullName = input.readString();
          break;
        }
        case 50: {
          this.previewRemoteName = input.readString();
          break;
        }
        case 58: {
          this.fullRemoteName = input.readString();
          break;
        }
        case 66: {
          this.source = input.readString();
          break;
        }
        case 74: {
          this.fallbackSource = input.readString();
          break;
        }
      }
    }
  }
}
