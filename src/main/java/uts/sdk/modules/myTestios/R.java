package uts.sdk.modules.myTestios;

public final class R {

    private R() {
    }

}
