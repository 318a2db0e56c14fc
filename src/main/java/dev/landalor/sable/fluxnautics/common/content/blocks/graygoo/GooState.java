/*
 * Five constants, declared in order: UNPRIMED, IDLE, EXPANDING, CONTRACTING, COMPLETE.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.graygoo;

public enum GooState {
    UNPRIMED,
    IDLE,
    EXPANDING,
    CONTRACTING,
    COMPLETE
}
