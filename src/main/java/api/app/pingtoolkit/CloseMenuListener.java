/*
 * Closes the tools menu. It clears the flag, hides the close button with an exit animation, and
 * turns the four main buttons back into DNS Servers, Games Servers, Tools+ and About. Each button
 * shrinks to 85% and fades out over 120 ms, swaps its label and icon, then grows back. The start
 * delays of 150, 125, 100 and 75 ms run the stagger in the opposite order to
 * MainActivity.onMenuClick, so the About button changes first and DNS last.
 */
package api.app.pingtoolkit;

import android.os.Build;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

class CloseMenuListener implements View.OnClickListener
{
    final MainActivity activity;
    
    CloseMenuListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // The flag is cleared before any animation starts. Taps made during the animations already
        // open the normal destinations, and Back no longer routes through this listener.
        this.activity.toolsmenu = false;
        this.activity.closemenu.setVisibility(View.GONE);
        this.activity.closemenu.startAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.menu_switch_out));
        // withEndAction runs only after the fade-out ends, so the label and icon change while the
        // button is invisible and scaled down.
        this.activity.dns.animate().scaleX(0.85f).scaleY(0.85f).alpha(0.0f).setStartDelay(150L).setDuration(120L).setInterpolator(new DecelerateInterpolator()).withEndAction(() -> {
            this.activity.dns.setText("DNS Servers");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // View.setForeground exists from API 23. Older devices get the normal label but
                // keep whatever foreground they already had.
                this.activity.dns.setForeground(this.activity.getResources().getDrawable(R.drawable.dns));
            }
            // This second animation has no start delay, so the button returns to full size and
            // opacity as soon as the swap is done.
            this.activity.dns.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(120L).setInterpolator(new DecelerateInterpolator()).start();
        }).start();
        this.activity.games.animate().scaleX(0.85f).scaleY(0.85f).alpha(0.0f).setStartDelay(125L).setDuration(120L).setInterpolator(new DecelerateInterpolator()).withEndAction(() -> {
            this.activity.games.setText("Games Servers");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.activity.games.setForeground(this.activity.getResources().getDrawable(R.drawable.games));
            }
            this.activity.games.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(120L).setInterpolator(new DecelerateInterpolator()).start();
        }).start();
        this.activity.tools.animate().scaleX(0.85f).scaleY(0.85f).alpha(0.0f).setStartDelay(100L).setDuration(120L).setInterpolator(new DecelerateInterpolator()).withEndAction(() -> {
            this.activity.tools.setText("Tools+");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.activity.tools.setForeground(this.activity.getResources().getDrawable(R.drawable.tools));
            }
            this.activity.tools.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(120L).setInterpolator(new DecelerateInterpolator()).start();
        }).start();
        this.activity.about.animate().scaleX(0.85f).scaleY(0.85f).alpha(0.0f).setStartDelay(75L).setDuration(120L).setInterpolator(new DecelerateInterpolator()).withEndAction(() -> {
            this.activity.about.setText("About");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.activity.about.setForeground(this.activity.getResources().getDrawable(R.drawable.about));
            }
            this.activity.about.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(120L).setInterpolator(new DecelerateInterpolator()).start();
        }).start();
    }
}
