/*
 * Adds two blocking flags to a user, read from the same map the user fields come from.
 */
package io.caltevia.sdk;

import java.util.Map;

public class Participant extends User {
    private boolean blockedByMe;
    private boolean blockingMe;

    protected Participant(Map userMap) {
        super(userMap);

        // A missing key leaves the flag false; a present value that is not a Boolean makes the
        // cast throw.
        if (userMap.get("is_blocked_by_me") != null) {
            blockedByMe = (Boolean) userMap.get("is_blocked_by_me");
        }

        if (userMap.get("is_blocking_me") != null) {
            blockingMe = (Boolean) userMap.get("is_blocking_me");
        }
    }

    public boolean isBlockingMe() {
        return blockingMe;
    }

    public boolean isBlockedByMe() {
        return blockedByMe;
    }

    /**
     * Changes only this object; nothing is sent to the server.
     */
    public void setBlockedByMe(boolean blockedByMe) {
        this.blockedByMe = blockedByMe;
    }

    public void setBlockingMe(boolean blockingMe) {
        this.blockingMe = blockingMe;
    }

}
