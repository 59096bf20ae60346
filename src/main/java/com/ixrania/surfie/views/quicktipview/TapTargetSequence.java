/*
 * Shows the queued targets on one activity one at a time. start() polls the first target and
 * passes it to QuickTipView.showFor with a listener that captures that target. A target click
 * reports a step and polls the next target, until an empty queue reports the finish. A cancel
 * reports the cancelled target and calls nothing further, so any targets not yet shown stay
 * queued.
 */
package com.ixrania.surfie.views.quicktipview;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows tap targets one after another. A tap on a target moves on to the next one; a cancel (the
 * close icon, or outside a cancelable tip) ends the sequence.
 */
public class TapTargetSequence {

    public interface Listener {
        void onSequenceFinish();

        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        void onSequenceCanceled(TapTarget lastTarget);
    }

    private final Activity activity;
    /**
     * Consumed as targets are shown; targets() appends, so several calls queue their targets in
     * call order after any already waiting.
     */
    private final Queue<TapTarget> targets = new LinkedList<>();
    private Listener listener;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(TapTarget... targets) {
        Collections.addAll(this.targets, targets);
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        showNext();
    }

    private void showNext() {
        // poll removes the target, so each is shown once; an empty queue, including one with
        // nothing ever added, reports onSequenceFinish straight away.
        final TapTarget target = targets.poll();
        if (target == null) {
            if (listener != null) {
                listener.onSequenceFinish();
            }
            return;
        }
        QuickTipView.showFor(activity, target, new QuickTipView.Listener() {
            @Override
            public void onTargetClick(QuickTipView view) {
                super.onTargetClick(view);
                if (listener != null) {
                    // Only clicks reach this call, so the step always reports true.
                    listener.onSequenceStep(target, true);
                }
                showNext();
            }

            @Override
            public void onTargetCancel(QuickTipView view) {
                // Unlike a click, this does not call showNext, so the sequence stops here.
                super.onTargetCancel(view);
                if (listener != null) {
                    listener.onSequenceCanceled(target);
                }
            }
        });
    }
}
