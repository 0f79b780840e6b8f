/*
 * Listens to an animation run by a MatrixImageView.MatrixImageAnimator and reacts only to its end.
 */
package app.dialog;

import android.view.animation.Animation;

import com.galvabex.rijie.custom.MatrixImageView;

public class MatrixImageAnimationListener implements Animation.AnimationListener {
    public final MatrixImageView.MatrixImageAnimator owner;

    public MatrixImageAnimationListener(MatrixImageView.MatrixImageAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // At the end the animation is removed from the view held by the animator's owner field,
        // and that view's currentMatrix is applied as its image matrix.
        owner.owner.clearAnimation();
        owner.owner.setImageMatrix(owner.owner.currentMatrix);
    }
}
