/*
 * Holds one fixed-size chunk of bytes, 8192 in the default constructor, with a read position and a
 * write limit, linked into a circular list through next and prev. share returns a second segment
 * over the same array and marks both as shared. writeTo copies bytes into an owned sink, first
 * moving its unread bytes to the front when the tail is too short.
 */
package unnamed;

import javax.annotation.Nullable;

public final class SegmentBuffer {
  public final byte[] data;
  public int pos;
  public int limit;

  public boolean shared;
  public boolean owner;

  public SegmentBuffer next;
  public SegmentBuffer prev;

  public SegmentBuffer() {
    data = new byte[8192];
    owner = true;
    shared = false;
  }

  public SegmentBuffer(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  @Nullable
  public final SegmentBuffer pop() {
    // A segment whose next is itself is the only one in its circle, so pop returns null.
    SegmentBuffer result = next != this ? next : null;
    prev.next = next;
    next.prev = prev;
    next = null;
    prev = null;
    return result;
  }

  public final SegmentBuffer push(SegmentBuffer segment) {
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }

  public final SegmentBuffer share() {
    shared = true;
    return new SegmentBuffer(data, pos, limit, true, false);
  }

  public final void writeTo(SegmentBuffer sink, int byteCount) {

    if (!sink.owner){
      throw new IllegalArgumentException();
    }

    if(sink.limit + byteCount > 8192){
    if(sink.shared){
      throw new IllegalArgumentException();
    }

    // Example: pos 100, limit 8000, byteCount 200 gives 8200, over 8192, but 7900 unread plus 200
    // is 8100, which fits once moved to index 0.
    if(sink.limit + byteCount - sink.pos > 8192) {
      throw new IllegalArgumentException();
    }

    // Move the sink's unread bytes to the start to make room
    System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
    sink.limit -= sink.pos;
    sink.pos = 0;
    }

    System.arraycopy(this.data, pos, sink.data, sink.limit, byteCount);
    sink.limit += byteCount;
    this.pos += byteCount;
  }
}
