package com.welvelix.wallet;

import unnamed.Checks;

/**
 * Arguments of open: the https address, the overlay's place and size in dp, whether it is the
 * viewer, and the script run at each document's start ("" for none).
 */
public final class DappOpenArgs {
    private String url;
    private double x;
    private double y;
    private double width;
    /**
     * Sizes are in dp. A height or width of 0 still ends up as one pixel on the overlay.
     */
    private double height;
    private boolean viewer;
    private String script = "";

    public final String getUrl() {
        String url = this.url;
        if (url != null) {
            return url;
        }
        Checks.uninitialized("url");
        throw null;
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    public final double getWidth() {
        return this.width;
    }

    public final double getHeight() {
        return this.height;
    }

    public final boolean getViewer() {
        return this.viewer;
    }

    public final String getScript() {
        return this.script;
    }
}
