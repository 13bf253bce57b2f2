/*
 * Shows a dialog that asks the user to rate the app and records the answer in the "RateDialog"
 * preferences. The first star animates at once, and the other stars and the three buttons fade in
 * one after another at 350 ms steps. Rate and Never both set "rated" to true, and Rate also opens
 * the app's store page by package name. Later resets "appOpenCount" to 1. Reveal steps still
 * pending are cancelled when the view is destroyed.
 */
package api.app.pingtoolkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class RateDialog extends DialogFragment {

    /**
     * Bound to the main looper, so the delayed reveal steps change views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ratedialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window lets only the layout's own background show around the dialog
        // content.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView title = view.findViewById(R.id.ratedialog_title);
        ImageView star1 = view.findViewById(R.id.ratedialog_star);
        ImageView star2 = view.findViewById(R.id.ratedialog_star2);
        ImageView star3 = view.findViewById(R.id.ratedialog_star3);
        ImageView star4 = view.findViewById(R.id.ratedialog_star4);
        ImageView star5 = view.findViewById(R.id.ratedialog_star5);
        Button rate = view.findViewById(R.id.ratedialog_rate);
        Button later = view.findViewById(R.id.ratedialog_later);
        Button never = view.findViewById(R.id.ratedialog_never);

        // Everything but the first star starts invisible and is revealed by the timed steps below.
        star2.setVisibility(View.INVISIBLE);
        star3.setVisibility(View.INVISIBLE);
        star4.setVisibility(View.INVISIBLE);
        star5.setVisibility(View.INVISIBLE);
        rate.setVisibility(View.INVISIBLE);
        later.setVisibility(View.INVISIBLE);
        never.setVisibility(View.INVISIBLE);

        star1.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ratedialog_star));

        // Reveal timeline: stars 2 and 3 at 350 ms, stars 4 and 5 at 700, Rate at 1050, Later at
        // 1400 and Never at 1750.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.VISIBLE);
                star2.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
                star3.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            }
        }, 350);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                star4.setVisibility(View.VISIBLE);
                star5.setVisibility(View.VISIBLE);
                star4.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
                star5.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            }
        }, 700);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rate.setVisibility(View.VISIBLE);
                rate.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ratedialog_buttons));
            }
        }, 1050);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                later.setVisibility(View.VISIBLE);
                later.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ratedialog_buttons));
            }
        }, 1400);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                never.setVisibility(View.VISIBLE);
                never.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ratedialog_buttons));
            }
        }, 1750);

        rate.setOnClickListener(view1 -> {
            // The flag is written before the store page opens, so the rating counts as done
            // whether or not the user rates.
            getActivity().getSharedPreferences("RateDialog", Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The store page is found by this app's package name.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
            startActivity(intent);
            dismiss();
        });

        later.setOnClickListener(view12 -> {
            // Writes 1 to the open counter and leaves "rated" unchanged.
            getActivity().getSharedPreferences("RateDialog", Context.MODE_PRIVATE).edit().putInt("appOpenCount", 1).apply();
            dismiss();
        });

        never.setOnClickListener(view1 -> {
            // Never records the same flag as Rate but opens nothing.
            getActivity().getSharedPreferences("RateDialog", Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();
            dismiss();
        });
    }

    // the stars and buttons still to appear need the dialog's context
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every runnable still pending on this handler, so no reveal step
        // runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
