package y9.autoConfiguration.jwt.session;

import java.io.Serializable;
import java.util.Date;

public class Y9SessionTicketPair implements Serializable {
    private String serviceTicketId;
    private String sessionId;
    private Date createTime;

    public String getServiceTicketId() {
        return serviceTicketId;
    }

    public void setServiceTicketId(String serviceTicketId) {
        this.serviceTicketId = serviceTicketId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
