/*
 * Tests SegmentBuffer, a segment of 8192 bytes with read and write marks pos and limit, linked
 * through prev and next into a circular list. push and pop must keep that ring consistent. writeTo
 * must move bytes into a sink, shifting the sink's unread bytes to the front only when its tail is
 * too short. It must refuse sinks that are shared or cannot fit the bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Arrays;

public class SegmentBufferTest {

    private static SegmentBuffer filled(int pos, int limit) {
        SegmentBuffer segment = new SegmentBuffer();
        // Each byte is its index cast to byte, so a copy to the wrong offset shows up as different
        // content.
        for (int i = 0; i < 8192; i++) {
            segment.data[i] = (byte) i;
        }
        segment.pos = pos;
        segment.limit = limit;
        return segment;
    }

    @Test
    public void pushAndPopKeepTheRing() {
        SegmentBuffer head = new SegmentBuffer();
        // A ring of one segment points at itself both ways.
        head.next = head.prev = head;
        SegmentBuffer second = head.push(new SegmentBuffer());
        SegmentBuffer third = second.push(new SegmentBuffer());
        assertSame(third, head.prev);
        assertSame(head, third.next);

        // pop unlinks the receiver, clears its links and returns its former next.
        assertSame(third, second.pop());
        assertSame(third, head.next);
        assertSame(head, third.prev);
        assertNull(second.next);

        third.pop();
        // Once head is its own next, popping it yields null.
        assertNull(head.pop());
    }

    @Test
    public void writeToCompactsOnlyWhenTheTailLacksRoom() {
        SegmentBuffer source = filled(100, 700);
        SegmentBuffer sink = filled(10, 20);
        // The sink's tail has 8172 free bytes, so the 5 bytes go straight to 20..25 and sink.pos
        // stays 10.
        source.writeTo(sink, 5);
        assertEquals(10, sink.pos);
        assertEquals(25, sink.limit);
        assertEquals(105, source.pos);
        assertArrayEquals(Arrays.copyOfRange(source.data, 100, 105), Arrays.copyOfRange(sink.data, 20, 25));

        sink = filled(1000, 8000);
        byte[] unread = Arrays.copyOfRange(sink.data, 1000, 8000);
        // Only 192 bytes are free at the tail, fewer than 500, but 1000 are free in front. So the
        // 7000 unread bytes move to 0..7000, the new bytes land at 7000..7500, and source.pos goes
        // from 105 to 605.
        source.writeTo(sink, 500);
        assertEquals(0, sink.pos);
        assertEquals(7500, sink.limit);
        assertArrayEquals(unread, Arrays.copyOfRange(sink.data, 0, 7000));
        assertArrayEquals(Arrays.copyOfRange(source.data, 105, 605), Arrays.copyOfRange(sink.data, 7000, 7500));
    }

    @Test
    public void writeToRefusesSinksThatCannotTakeTheBytes() {
        SegmentBuffer source = filled(0, 8192);
        // A shared sink is refused even though its tail has ample room.
        assertThrows(IllegalArgumentException.class, () -> source.writeTo(filled(0, 10).share(), 5));

        SegmentBuffer sharedSink = filled(1000, 8000);
        sharedSink.share();
        assertThrows(IllegalArgumentException.class, () -> source.writeTo(sharedSink, 500));

        // 192 bytes at the tail plus 100 in front give 292, fewer than 400, so even compacting
        // cannot fit the bytes.
        assertThrows(IllegalArgumentException.class, () -> source.writeTo(filled(100, 8000), 400));
    }
}
