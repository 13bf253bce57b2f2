/*
 * Runs one two-second tick of the live ping monitor and reschedules activity.process on
 * activity.handler at its end. Each tick checks connectivity and refreshes connection type, local
 * and public IP and signal strength. It then reads the latest ping value and updates the readout,
 * bar colours, stability, jitter and packet loss from the shared record list and the counters i
 * and loss. Finally it adds a chart point, updates totals and session time, and appends a coloured
 * summary to the on-screen log and pingLogString. It touches views, so it has to run on the UI
 * thread.
 */
package api.app.pingtoolkit;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.data.Entry;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;

class PingLoop implements Runnable {

	final MainActivity activity;
	/**
	 * The two rings spin while connected and are stopped when the network drops.
	 */
	final ImageView effect;
	final ImageView effect2;
	
	PingLoop(final MainActivity activity, final ImageView effect, final ImageView effect2) {
		this.activity = activity;
		this.effect = effect;
		this.effect2 = effect2;
	}

	public void run() {
		// Each tick resets the text size and hides the ms unit; only a real ping reading enlarges
		// the text and shows the unit again.
		activity.ping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55.0f);
		
		activity.ms.setVisibility(View.INVISIBLE);
		
		// Assumed connected until a check below clears it; the flag decides whether a ping is
		// taken and the stats are updated.
		activity.connected = true;

		if (activity.cm.getActiveNetworkInfo() == null || !activity.cm.getActiveNetworkInfo().isConnected()) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.lost));
			activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.lost));
			activity.ping.setTextColor(activity.getResources().getColor(R.color.lost2));
			activity.ping.setText("Disconnected");
			activity.value = 0;
			activity.type.setText("-");
			activity.ip.setText("-");
			activity.globalip.setText("-");
			activity.stability.setTextColor(activity.getResources().getColor(R.color.lost2));
			activity.stability.setText("-");
			activity.jitter.setTextColor(activity.getResources().getColor(R.color.lost2));
			activity.jitter.setText("-");
			activity.packetloss.setTextColor(activity.getResources().getColor(R.color.lost2));
			activity.packetloss.setText("-");
			activity.signal.setTextColor(activity.getResources().getColor(R.color.lost2));
			activity.signal.setText("-");
			activity.connected = false;
			
			effect.clearAnimation();
			effect2.clearAnimation();
		} else {
			// IPs are looked up again only when the previous type label differs from the one now
			// shown, e.g. after switching from WIFI to a mobile type.
			if (!activity.connection.equals(activity.type.getText().toString())) {
				activity.ip.setText("Detecting");
				activity.globalip.setText("Detecting");
				try {
					// Every non-loopback address overwrites the label, so the last one enumerated
					// wins, which may be an IPv6 address.
					for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
						for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
							if (!address.isLoopbackAddress()) {
								activity.ip.setText(address.getHostAddress());
							}
						}
					}

				} catch (Exception e) {activity.ip.setText("unknown");}

				// A new queue is built for each lookup and stopped once its single request
				// finishes.
				RequestQueue queue = Volley.newRequestQueue(activity.getApplicationContext());
				queue.addRequestFinishedListener(finished -> queue.stop());
				queue.add(new StringRequest(Request.Method.GET, "https://checkip.amazonaws.com/", new PublicIpListener(this), new PublicIpErrorListener(this)));
				
				// Stored before type is updated below, so it records the label shown on the
				// previous tick.
				activity.connection = activity.type.getText().toString();
			}

			if (activity.cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
				// Below Android R the mobile data type is re-read each tick; from R on,
				// mobileDataType is used as it stands.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					activity.getMobileDataType(activity.telephonyManager);
				}
				activity.type.setText(activity.mobileDataType);

				// getSignalStrength needs API 28; if it returns null, the signal label keeps its
				// previous text.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					if (activity.telephonyManager.getSignalStrength() != null) {
						int level = activity.telephonyManager.getSignalStrength().getLevel();

						// Levels run 0 to 4: 3 or 4 is High, 2 is Mid, 0 or 1 is Weak.
						if (level >= 3) {
							activity.signal.setText("High");
							activity.signal.setTextColor(activity.getResources().getColor(R.color.good));
						} else if (level == 2) {
							activity.signal.setText("Mid");
							activity.signal.setTextColor(activity.getResources().getColor(R.color.acceptable));
						} else {
							activity.signal.setText("Weak");
							activity.signal.setTextColor(activity.getResources().getColor(R.color.bad));
						}
					}
				} else {
					activity.signal.setText("Not Supported");
					activity.signal.setTextColor(activity.getResources().getColor(R.color.lost2));
				}
			} else {
				// Every non-mobile type, Wi-Fi or otherwise, shows its type name and is scored by
				// the Wi-Fi RSSI.
				activity.type.setText(activity.cm.getActiveNetworkInfo().getTypeName());

				WifiManager wifiManager = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int rssi = wifiInfo.getRssi();

				activity.signal.setText("" + rssi );
				// RSSI is negative dBm: -55 gives 55 < 60, High; -70 gives Mid; -80 gives Weak.
				if (-rssi < 60) {
					activity.signal.setText("High " + rssi + "dBm");
					activity.signal.setTextColor(activity.getResources().getColor(R.color.good));
				} else if (-rssi < 75) {
					activity.signal.setText("Mid " + rssi + "dBm");
					activity.signal.setTextColor(activity.getResources().getColor(R.color.acceptable));
				} else {
					activity.signal.setText("Weak " + rssi + "dBm");
					activity.signal.setTextColor(activity.getResources().getColor(R.color.bad));
				}
			}
		}

		if (activity.connected) {

			// measured in the background; the result is shown on a later tick
			activity.executorService.execute(() -> activity.value = Math.round(activity.ping(activity.serverip)));

			String v = String.valueOf(activity.value);

			// -1 counts as a lost packet, 0 as no response and -2 as still connecting; any other
			// value is shown as a time with the ms unit.
			if (activity.value == -1L) {

				// A repeat of the same state pulses the label instead of setting identical text.
				if (activity.ping.getText().equals("Packet Lost"))
					activity.ping.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.zoomin_out));
				else
					activity.ping.setText("Packet Lost");

				++activity.loss;
			} else if (activity.value == 0L) {

				if (activity.ping.getText().equals("No Response"))
					activity.ping.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.zoomin_out));
				else
					activity.ping.setText("No Response");
				
				activity.stability.setText("-");
				activity.packetloss.setText("-");

				// Clearing connected here skips the stats block below, but the chart, totals and
				// log still update.
				activity.connected = false;
			} else if (activity.value == -2L) {
				activity.ping.setText("Connecting");
				activity.stability.setText("Analysing");
				activity.jitter.setText("Analysing");
				activity.packetloss.setText("Analysing");
			} else {
				activity.ping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70.0f);

				activity.ping.setText(v);

				activity.ms.setVisibility(View.VISIBLE);

				// Only real readings enter record, the window used for stability and jitter.
				activity.record.add(activity.value);

			}


			// 80 is coloured good, 120 acceptable and 200 bad; -2 falls to the good colour.
			if (activity.value != -1L && activity.value != 0L) {
				if (activity.value > 100L && activity.value <= 150L) {
					activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.acceptable));
					activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.acceptable));
					activity.ping.setTextColor(activity.getResources().getColor(R.color.acceptable));
				} else if (activity.value > 150L) {
					activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.bad));
					activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.bad));
					activity.ping.setTextColor(activity.getResources().getColor(R.color.bad));
				} else {
					activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.good));
					activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.good));
					activity.ping.setTextColor(activity.getResources().getColor(R.color.good));
				}
			} else {
				activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.lost));
				activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.lost));
				activity.ping.setTextColor(activity.getResources().getColor(R.color.lost2));
			}
			activity.ms.setTextColor(activity.ping.getCurrentTextColor());

			// Dashes left by a disconnect or no response become a grey Analysing until the next
			// stats refresh.
			if (activity.stability.getText().equals("-")) {
				activity.stability.setText("Analysing");
				activity.stability.setTextColor(Color.parseColor("#AAAAAA"));
			}
			if (activity.jitter.getText().equals("-")) {
				activity.jitter.setText("Analysing");
				activity.jitter.setTextColor(Color.parseColor("#AAAAAA"));
			}

			if (activity.value != 0L) {

				// Stability and jitter are recomputed whenever i is a multiple of 10, from the
				// readings gathered since the last refresh; record is then cleared.
				if (activity.i % 10 == 0) {

					// Counts readings more than 30 ms above the window minimum: [20, 55, 60, 25]
					// has minimum 20 and two spikes, giving Almost-Stable. An empty record gives 0
					// spikes, so Stable.
					long low = !activity.record.isEmpty() ? Collections.min(activity.record) : 0L;
					int unstable = 0;
					for (int i = 0; i < activity.record.size(); ++i) {
						if (activity.record.get(i) - low > 30L) {
							++unstable;
						}
					}
					if (unstable <= 1) {
						activity.stability.setText("Stable");
						activity.stability.setTextColor(activity.getResources().getColor(R.color.good));
					} else if (unstable <= 3) {
						activity.stability.setText("Almost-Stable");
						activity.stability.setTextColor(activity.getResources().getColor(R.color.good));
					} else if (unstable <= 5) {
						activity.stability.setText("Spiking");
						activity.stability.setTextColor(activity.getResources().getColor(R.color.acceptable));
					} else {
						activity.stability.setText("unStable");
						activity.stability.setTextColor(activity.getResources().getColor(R.color.bad));
					}


					long result = 0L;
					long a = !activity.record.isEmpty() ? activity.record.get(0) : 0L;  // the first ping has no difference
					// Mean absolute change between consecutive readings: [20, 50, 30] sums 0 + 30
					// + 20 = 50 over 2 gaps, giving 25ms.
					for (long b : activity.record) {
						result += Math.abs(a - b);
						a = b;
					}
					// Max with 1 avoids dividing by zero when the record holds one reading or
					// none.
					result /= Math.max(activity.record.size() - 1, 1);

					activity.jitter.setText(result + "ms");
					if (result <= 30L)
						activity.jitter.setTextColor(activity.getResources().getColor(R.color.good));
					else if (result <= 60L)
						activity.jitter.setTextColor(activity.getResources().getColor(R.color.acceptable));
					else
						activity.jitter.setTextColor(activity.getResources().getColor(R.color.bad));

					activity.record.clear();
				}

				// Loss percent to one decimal: loss 3 with i 200 gives 0.15, scaled to 15,
				// rounded, then 1.5.
				double packetloss = Math.round(activity.loss * 10.0D / activity.i * 100.0D) / 10.0D;
				activity.packetloss.setText(packetloss + "% Lost");
				if (packetloss < 1.0D) {
					activity.packetloss.setTextColor(activity.getResources().getColor(R.color.good));
					activity.packetloss.setText("No Loss");
				} else if (packetloss <= 4.0D) {
					activity.packetloss.setTextColor(activity.getResources().getColor(R.color.good));
				} else if (packetloss <= 8.0D) {
					activity.packetloss.setTextColor(activity.getResources().getColor(R.color.acceptable));
				} else {
					activity.packetloss.setTextColor(activity.getResources().getColor(R.color.bad));
				}
			}

			// Before i can overflow, both counters restart so the loss ratio stays meaningful.
			if (activity.i == Integer.MAX_VALUE) {
				activity.i = 1;
				activity.loss = 0.0D;
				activity.pingLogs.append("\nPacket Loss Reset ...");
			}


			// i advances on every tick that passed the connectivity check, including No Response
			// ticks.
			++activity.i;


			// Starts the rings only when they are idle, so they are not restarted each tick.
			if (effect.getAnimation() == null) {


				effect.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotatingleft));
				effect2.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotatingright));

			}
		}
		// Non-positive values plot as 0; the x value uses the entry count taken before the point
		// is added.
		activity.Data.addEntry(new Entry(activity.Data.getEntryCount() - 1, activity.value > 0L ? activity.value : 0L), 0);
		// With auto-animate off, the point is still stored but the chart is neither refreshed nor
		// scrolled.
		if (activity.autoAnimateChart) {
			activity.lineChart.notifyDataSetChanged();
			activity.lineChart.setVisibleXRangeMaximum(activity.maxVisiblePoints);
			activity.lineChart.centerViewToAnimated(activity.Data.getEntryCount() - 1, 0.0F, null, 1200L);
		}

		activity.totalPackets.setText("" + activity.i);

		// Whole minutes by integer division: 125 seconds shows 2mins.
		if (activity.sessionTimeSecs >= 60L)
			activity.sessionTime.setText(activity.sessionTimeSecs / 60L + "mins");
		else
			activity.sessionTime.setText(activity.sessionTimeSecs + "s");

		// Two seconds per tick, matching the postDelayed delay below.
		activity.sessionTimeSecs += 2;


		SpannableStringBuilder str = new SpannableStringBuilder();

		str.append("\nPing: {ping}\nSignal: {signal} {type}\nStability: {stability} {packetsCount}\nJitter: {jitter} {packetsCount2}\nPackets: {packets}\n{time}\n");


		// The span covers the placeholder, 6 characters for {ping}, and is inclusive at both ends,
		// so the replacement text takes its colour.
		str.setSpan(new ForegroundColorSpan(activity.ping.getCurrentTextColor()), str.toString().indexOf("{ping}"), str.toString().indexOf("{ping}") + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		str.replace(str.toString().indexOf("{ping}"), str.toString().indexOf("{ping}") + 6, (activity.ping.getText() + (activity.value > 0L ? "ms" : "")));

		str.setSpan(new ForegroundColorSpan(activity.signal.getCurrentTextColor()), str.toString().indexOf("{signal}"), str.toString().indexOf("{signal}") + 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		str.replace(str.toString().indexOf("{signal}"), str.toString().indexOf("{signal}") + 8, activity.signal.getText());

		str.setSpan(new ForegroundColorSpan(activity.stability.getCurrentTextColor()), str.toString().indexOf("{stability}"), str.toString().indexOf("{stability}") + 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		str.replace(str.toString().indexOf("{stability}"), str.toString().indexOf("{stability}") + 11, activity.stability.getText());

		str.setSpan(new ForegroundColorSpan(activity.jitter.getCurrentTextColor()), str.toString().indexOf("{jitter}"), str.toString().indexOf("{jitter}") + 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		str.replace(str.toString().indexOf("{jitter}"), str.toString().indexOf("{jitter}") + 8, activity.jitter.getText());

		str.setSpan(new ForegroundColorSpan(activity.packetloss.getCurrentTextColor()), str.toString().indexOf("{packets}"), str.toString().indexOf("{packets}") + 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		str.replace(str.toString().indexOf("{packets}"), str.toString().indexOf("{packets}") + 9, activity.packetloss.getText());


		str.setSpan(new ForegroundColorSpan(Color.DKGRAY), str.toString().indexOf("{time}"), str.toString().indexOf("{time}") + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		str.replace(str.toString().indexOf("{time}"), str.toString().indexOf("{time}") + 6, Calendar.getInstance().getTime().toString());

		str.setSpan(new ForegroundColorSpan(Color.GRAY), str.toString().indexOf("{type}"), str.toString().indexOf("{type}") + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		str.replace(str.toString().indexOf("{type}"), str.toString().indexOf("{type}") + 6, "(" + activity.connection + ")");


		str.setSpan(new ForegroundColorSpan(Color.GRAY), str.toString().indexOf("{packetsCount}"), str.toString().indexOf("{packetsCount}") + 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// Shows progress through the ten-reading window: i of 23 gives (3/10 packets), 20 gives
		// (10/10 packets), and 21, right after a refresh, gives nothing.
		str.replace(str.toString().indexOf("{packetsCount}"), str.toString().indexOf("{packetsCount}") + 14, activity.i % 10 != 1 ? "(" + (activity.i % 10 == 0 ? "10" : activity.i % 10) + "/10 packets)" : "");

		str.setSpan(new ForegroundColorSpan(Color.GRAY), str.toString().indexOf("{packetsCount2}"), str.toString().indexOf("{packetsCount2}") + 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		str.replace(str.toString().indexOf("{packetsCount2}"), str.toString().indexOf("{packetsCount2}") + 15, activity.i % 10 != 1 ? "(" + (activity.i % 10 == 0 ? "10" : activity.i % 10) + "/10 packets)" : "");

		activity.pingLogs.append(str);
		activity.pingLogsScroll.fullScroll(View.FOCUS_DOWN);

		activity.pingLogString.append(str);

		// The loop goes on only as long as each run reaches this line.
		activity.handler.postDelayed(activity.process, 2000L);
	}
}
