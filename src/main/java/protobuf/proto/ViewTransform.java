/*
 * Defines a nano protobuf message with four float coordinates, a closed flag and a one-of payload.
 * The payload holds a FontStyleProto (field 6) or a StyleGroupProto (field 7) in one untyped slot,
 * and payloadCase records which kind it is. Setters, getters and parsing keep payloadCase and
 * payload paired, so at most one payload field is written. Getters return null when the other
 * case, or no case, is active.
 */
package protobuf.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ViewTransform extends MessageNano {

  /**
   * Lazily creates a shared empty array with double-checked locking; volatile makes the published
   * reference visible to other threads.
   */
  private static volatile ViewTransform[] _emptyArray;
  public static ViewTransform[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
          InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new ViewTransform[0];
        }
      }
    }
    return _emptyArray;
  }

  public float startX;
  public float startY;
  public float endX;
  public float endY;
  public boolean closed;
  /**
   * 0 means no payload, 6 means a FontStyleProto, 7 means a StyleGroupProto. The casts in size,
   * write and parse depend on payload matching this value.
   */
  private int payloadCase = 0;
  private Object payload;

  public ViewTransform() {
    clear();
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Compares bit patterns rather than using ==, so only +0.0 is omitted. -0.0 has different bits
    // and is still written, as is NaN.
    if (Float.floatToIntBits(this.startX) != Float.floatToIntBits(0F)) {
      size += CodedOutputByteBufferNano.computeFloatSize(1, this.startX);
    }
    if (Float.floatToIntBits(this.startY) != Float.floatToIntBits(0F)) {
      size += CodedOutputByteBufferNano.computeFloatSize(2, this.startY);
    }
    if (Float.floatToIntBits(this.endX) != Float.floatToIntBits(0F)) {
      size += CodedOutputByteBufferNano.computeFloatSize(3, this.endX);
    }
    if (Float.floatToIntBits(this.endY) != Float.floatToIntBits(0F)) {
      size += CodedOutputByteBufferNano.computeFloatSize(4, this.endY);
    }
    if (this.closed) {
      size += CodedOutputByteBufferNano.computeBoolSize(5, this.closed);
    }
    if (this.payloadCase == 6) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(6, (FontStyleProto) this.payload);
    }
    if (this.payloadCase == 7) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(7, (StyleGroupProto) this.payload);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (Float.floatToIntBits(this.startX) != Float.floatToIntBits(0F)) {
      output.writeFloat(1, this.startX);
    }
    if (Float.floatToIntBits(this.startY) != Float.floatToIntBits(0F)) {
      output.writeFloat(2, this.startY);
    }
    if (Float.floatToIntBits(this.endX) != Float.floatToIntBits(0F)) {
      output.writeFloat(3, this.endX);
    }
    if (Float.floatToIntBits(this.endY) != Float.floatToIntBits(0F)) {
      output.writeFloat(4, this.endY);
    }
    if (this.closed) {
      output.writeBool(5, this.closed);
    }
    // Because payloadCase holds a single value, at most one of these two branches runs.
    if (this.payloadCase == 6) {
      output.writeMessage(6, (FontStyleProto) this.payload);
    }
    if (this.payloadCase == 7) {
      output.writeMessage(7, (StyleGroupProto) this.payload);
    }
    super.writeTo(output);
  }

  public boolean hasStyleCase() {
    return this.payloadCase == 6;
  }

  @Override
  public ViewTransform mergeFrom(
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
        // Each tag is field number shifted left 3, OR wire type. Fixed32 floats use type 5, giving
        // 13, 21, 29 and 37; field 5 as a varint gives 40.
        case 13: {
          this.startX = input.readFloat();
          break;
        }
        case 21: {
          this.startY = input.readFloat();
          break;
        }
        case 29: {
          this.endX = input.readFloat();
          break;
        }
        case 37: {
          this.endY = input.readFloat();
          break;
        }
        case 40: {
          this.closed = input.readBool();
          break;
        }
        case 50: {
          // When this case is already active, the existing style is merged into. Switching from
          // case 7 discards the group.
          if (this.payloadCase != 6) {
            this.payload = new FontStyleProto();
          }
          input.readMessage((FontStyleProto) this.payload);
          this.payloadCase = 6;
          break;
        }
        case 58: {
          if (this.payloadCase != 7) {
            this.payload = new StyleGroupProto();
          }
          input.readMessage((StyleGroupProto) this.payload);
          this.payloadCase = 7;
          break;
        }
      }
    }
  }

  /**
   * Replaces any style payload, since both kinds share the single payload slot.
   */
  public ViewTransform setGroup(StyleGroupProto value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.payloadCase = 7;
    this.payload = value;
    return this;
  }

  public StyleGroupProto getGroup() {
    if (this.payloadCase == 7) {
      return (StyleGroupProto) this.payload;
    }
    return null;
  }

  public ViewTransform setStyle(FontStyleProto value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.payloadCase = 6;
    this.payload = value;
    return this;
  }

  public boolean hasGroupCase() {
    return this.payloadCase == 7;
  }

  public FontStyleProto getStyle() {
    if (this.payloadCase == 6) {
      return (FontStyleProto) this.payload;
    }
    return null;
  }

  public ViewTransform clear() {
    this.startX = 0F;
    this.startY = 0F;
    this.endX = 0F;
    this.endY = 0F;
    this.closed = false;
    // Drops the payload together with its case marker, so the getters return null afterwards.
    clearPayload();
    this.cachedSize = -1;
    return this;
  }

  public ViewTransform clearPayload() {
    this.payloadCase = 0;
    this.payload = null;
    return this;
  }
}
