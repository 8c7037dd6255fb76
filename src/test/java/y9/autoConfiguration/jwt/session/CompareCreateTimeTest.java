/*
 * Checks that CompareCreateTime orders Y9SessionTicketPair objects by createTime: ascending when
 * built with true, descending with false, and 0 for two pairs with equal times.
 */
package y9.autoConfiguration.jwt.session;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class CompareCreateTimeTest {

    private static Y9SessionTicketPair pair(long time) {
        Y9SessionTicketPair pair = new Y9SessionTicketPair();
        pair.setCreateTime(new Date(time));
        return pair;
    }

    @Test
    public void ordersByCreateTime() {
        Y9SessionTicketPair old = pair(1000L);
        // The times run from 1000 up to Long.MAX_VALUE, so the order must hold across the full
        // long range.
        Y9SessionTicketPair middle = pair(Long.MAX_VALUE / 2);
        Y9SessionTicketPair young = pair(Long.MAX_VALUE);
        // Arrays.asList gives a fixed-size list, and sort rearranges it in place, so each
        // assertion sees the result of the sort just before it.
        List<Y9SessionTicketPair> pairs = Arrays.asList(middle, young, old);

        pairs.sort(new CompareCreateTime(true));
        assertEquals(Arrays.asList(old, middle, young), pairs);
        pairs.sort(new CompareCreateTime(false));
        assertEquals(Arrays.asList(young, middle, old), pairs);
        // A separate pair with the same time compares as 0, so equality is decided by time and not
        // by identity.
        assertEquals(0, new CompareCreateTime(true).compare(old, pair(1000L)));
    }
}
