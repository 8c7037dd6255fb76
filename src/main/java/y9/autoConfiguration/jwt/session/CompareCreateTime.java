/*
 * Orders session-ticket pairs by creation time in milliseconds, earliest first when ascending is
 * true and latest first otherwise, for use in sorting.
 */
package y9.autoConfiguration.jwt.session;

import java.util.Comparator;

public class CompareCreateTime implements Comparator<Y9SessionTicketPair> {
    boolean ascending;

    public CompareCreateTime(boolean asc) {
        this.ascending = asc;
    }

    @Override
    public int compare(Y9SessionTicketPair o1, Y9SessionTicketPair o2) {
        long a;
        long b;
        // Descending just swaps the operands, so times 100 and 200 give -1 when ascending and 1
        // when descending.
        if (ascending) {
            a = o1.getCreateTime().getTime();
            b = o2.getCreateTime().getTime();
        } else {
            a = o2.getCreateTime().getTime();
            b = o1.getCreateTime().getTime();
        }
        if (a > b) {
            return 1;
        } else if (a == b) {
            return 0;
        } else {
            return -1;
        }
    }
}
