// Stand-in for wasabeef's recyclerview-animators SlideInLeftAnimator (served by no registry as a
// usable artifact). Here: RecyclerView's DefaultItemAnimator (fades, moves, changes, durations) with
// added rows sliding in from the left and removed rows sliding out to the left while they fade.
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Added and removed rows also fade here, through DefaultItemAnimator, whereas the library's
 * SlideInLeftAnimator only slides them and leaves their alpha alone.
 */
public class SlideInLeftAnimator extends DefaultItemAnimator {
    private final Map<View, Animator> slides = new HashMap<View, Animator>();

    @Override
    public void onAddStarting(RecyclerView.ViewHolder item) {
        View view = item.itemView;
        slide(view, -view.getRootView().getWidth(), 0, getAddDuration());
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        endSlide(item.itemView);
    }

    @Override
    public void onRemoveStarting(RecyclerView.ViewHolder item) {
        View view = item.itemView;
        slide(view, view.getTranslationX(), -view.getRootView().getWidth(), getRemoveDuration());
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        endSlide(item.itemView);
    }

    private void slide(View view, float from, float to, long duration) {
        endSlide(view);
        Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
        animator.setDuration(duration);
        slides.put(view, animator);
        animator.start();
    }

    /** Stops a row's slide and puts it back in place, as a recycled row must be. */
    private void endSlide(View view) {
        Animator animator = slides.remove(view);
        if (animator != null) animator.cancel();
        view.setTranslationX(0);
    }
}
