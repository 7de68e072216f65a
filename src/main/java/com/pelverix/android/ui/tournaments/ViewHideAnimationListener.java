/*
 * Runs when the hide animation of the loading dialog ends. It ends any running rotation animator,
 * reports that the rotation ended, removes the opponents indicator, and then reports that the
 * indicator is hidden, in that order.
 */
package com.pelverix.android.ui.tournaments;

import android.view.View;
import android.view.animation.Animation;

final class ViewHideAnimationListener implements Animation.AnimationListener {
	private final TournamentLoadingDialog owner;

	ViewHideAnimationListener(TournamentLoadingDialog owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// The animator may be null here, so end() is called only when one exists.
		if (this.owner.rotationAnimator != null) {
			this.owner.rotationAnimator.end();
		}
		// The rotation-ended callback runs before the container is set to GONE, and the
		// indicator-hidden callback runs after it.
		TournamentLoadingDialog.onRotationEnded(this.owner);
		this.owner.opponentsIndicatorContainer.setVisibility(View.GONE);
		TournamentLoadingDialog.onIndicatorHidden(this.owner);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationStart(Animation animation) {}
}
