/*
 * Keeps an effect's parameters in a name-keyed map shared by its subclasses, loaded through the
 * core on construction and sent back in one batch on commit. Writes from Java set a dirty flag and
 * writes marked as coming from native do not, so commit contacts the core only when Java-side
 * edits exist. Enabling bypasses the batch and goes to the core at once.
 */
package com.inqbarna.soundlib;

import com.inqbarna.soundlib.effects.EffectParams;

import java.util.HashMap;

abstract class BaseEffectParams implements EffectParams {
    private static final String TAG = "EFFECTS";
    private static final String ENABLED_TAG = "enabled";
    private final int type;
    private final Deck.DeckType deck;
    private final SoundCore core;
    private boolean localChanges;
    private HashMap<String, Object> params;
    private boolean enabled;

    BaseEffectParams(Deck.DeckType deck, SoundCore core, int type) {
        this.type = type;
        this.deck = deck;
        this.core = core;
        params = new HashMap<>();
        // load initial params
        core.getFilterEnabled(this);
        core.loadFilterParams(this);
        // Cleared after loading, so values written during construction do not count as pending
        // edits.
        localChanges = false;
    }


    final int getFilterType() {
        return type;
    }

    protected int getDeckOrdinal() {
        return deck.ordinal();
    }

    @Override
    public boolean isEnabled() {
        return getBoolParam(ENABLED_TAG, false);
    }

    @Override
    public void enable(boolean enable) {
        // Written as if from native, so enabling does not make commit resend the parameters;
        // setFilterEnabled applies it immediately.
        writeBoolParam(ENABLED_TAG, true, enable);
        core.setFilterEnabled(this);
    }


    /**
     * Effect type ids, each with its own prefixed parameter keys; TREMOLO_PARAMS has no keys here.
     */
    static final int UNDEFINED_PARAMS = 0;


    static final int BP_FILTER_PARAMS = 4;
    static final String BP_LP_PARAM = "bp.lp";
    static final String BP_HP_PARAM = "bp.hp";
    static final String BP_VOLUME_PARAM = "bp.volume";
    static final String BP_QUALITY_PARAM = "bp.quality";

    static final int ECHO_PARAMS = 1;
    static final String ECHO_DELAY_PARAM = "echo.delay";
    static final String ECHO_GAIN_PARAM = "echo.gain";

    static final int FLANGER_PARAMS = 2;
    static final String FLANGER_DEPTH_PARAM = "flanger.depth";
    static final String FLANGER_PERIOD_PARAM = "flanger.period";

    static final int PHASE_PARAMS = 3;
    static final String PHASER_DEPTH_PARAM = "phaser.depth";
    static final String PHASER_PERIOD_PARAM = "phaser.period";

    static final int BIT_CRUSH_PARAMS = 5;
    static final String BCRUSH_DEPTH_PARAM = "bcrush.depth";
    static final String BCRUSH_MERGED_PARAM = "bcrush.merged";

    static final int TREMOLO_PARAMS = 6;

    @Override
    public void commit() {
        if (localChanges) {
            core.applyFilterParams(this);
            localChanges = false;
        }
    }

    protected void writeFloatParam(String name, boolean fromNative, float value) {
        writeParam(name, fromNative, value);
    }

    protected void writeBoolParam(String name, boolean fromNative, boolean value) {
        writeParam(name, fromNative, value);
    }

    /**
     * Repeating a name replaces its value; any write not from native marks the map dirty.
     */
    protected void writeParam(String name, boolean fromNative, Object value) {
        params.put(name, value);
        if (!fromNative) {
            localChanges = true;
        }
    }

    protected float getFloatParam(String name, float defaultValue){
        Object objValue = getParam(name);
        if (objValue == null) {
            return defaultValue;
        }

        // The stored value must be a Float; anything else under this name fails the cast with
        // ClassCastException.
        return (float) objValue;
    }

    protected boolean getBoolParam(String name, boolean defaultValue) {
        Object objValue = getParam(name);
        if (objValue == null) {
            return defaultValue;
        }

        return (boolean) objValue;
    }

    protected Object getParam(String name) {
        return params.get(name);
    }

}
