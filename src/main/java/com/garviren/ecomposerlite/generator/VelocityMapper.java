/*
 * Turns a scale-position index into a MIDI velocity. configure derives a scale and offset from the
 * volume settings, and map spreads positions 0 to base - 1 linearly over the top 30 percent of
 * that velocity.
 */
package com.garviren.ecomposerlite.generator;

class VelocityMapper {

    /**
     * Number of positions in the note range; the divisor in map.
     */
    private final byte base;
    private byte scale;
    private byte offset;

    public VelocityMapper(byte base, int melodyVolume, int masterVolume) {
        this.base = base;
        configure(melodyVolume, masterVolume);
    }

    private int getScale() {
        return scale;
    }

    private void setScale(byte scale) {
        this.scale = scale;
    }

    private void setOffset(byte offset) {
        this.offset = offset;
    }

    public byte map(byte position) {
        // Example: scale 28, offset 67 and base 15 map position 0 to 67 and position 14 to 14 * 28
        // / 15 + 67 = 93, with integer division.
        return (byte) ((((position * scale) / base) + offset));
    }

    public void configure(int melodyVolume, int masterVolume) {

        double fluctuation = (double) masterVolume;
        // Example: master 90 and melody 85 give 76.5, truncated to 76, then raised by 25 percent
        // to 95. scale is 95 * 30 / 100 = 28 and offset is 67.
        double upperThreshold = (fluctuation / 100) * melodyVolume;
        int velocity = (int) upperThreshold;
        velocity = (velocity * 125) / 100;
        setScale((byte) ((velocity * 30) / 100));
        setOffset((byte) (velocity - getScale()));
    }

}
