/*
 * Serializable holder of a session ticket pair's creation time, which stays null until set;
 * CompareCreateTime sorts pairs by it.
 */
package y9.autoConfiguration.jwt.session;

import java.io.Serializable;
import java.util.Date;

public class Y9SessionTicketPair implements Serializable {
    private Date createTime;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
