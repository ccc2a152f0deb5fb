package com.welvelix.wallet;

/**
 * Arguments of setBounds: the overlay's place and size in dp.
 */
public final class DappBoundsArgs {
    /**
     * Missing fields stay 0. Values are in dp, and negatives and fractions are passed on as given.
     */
    private double x;
    private double y;
    private double width;
    private double height;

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
}
