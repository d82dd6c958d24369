package inputinfo;

/**
 * Content committed by an input method; impl is its InputContentInfoWrapper.
 */
public final class InputConnectionInfo {
    public final Object impl;

    public InputConnectionInfo(Object impl) {
        this.impl = impl;
    }
}
