package unnamed;

/**
 * Posted when the stored login or VIP state changed; status tells which part (0 VIPs, 1 VIP
 * courses).
 */
public class LoginStatusEvent {

    public final int status;

    public LoginStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
