package com.obreno.cd2.careasyapps.kernel.session.messages;

/**
 * Type of a CEA session message payload, written by name in the payload's "type" field.
 */
public enum CeaSessionMsgType {
    GET,
    SET,
    SUBSCRIBE,
    UNSUBSCRIBE,
    REPLY,
    NOTIFY;

    /**
     * @return whether name is the name of one of the types
     */
    public static boolean contains(String name) {
        for (CeaSessionMsgType type : values()) {
            if (type.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
