/*
 * Per-view values for a parallax effect: an index, plus x, y and alpha values for entering and
 * leaving.
 */
package cn.lorrono.mall.view;

public class ParallaxViewTag {
    protected int index;
    protected float xIn;
    protected float xOut;
    protected float yIn;
    protected float yOut;
    protected float alphaIn;
    protected float alphaOut;
}
