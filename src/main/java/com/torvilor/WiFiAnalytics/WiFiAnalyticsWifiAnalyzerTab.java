/*
 * Hosts six signal-analysis tabs behind a radio-button bar and also runs a one-time rating survey
 * for extender models fetched from a web service. onCreate builds the tabs, resets the shared
 * static survey state and calls getDataFromWebService, which may start startWebThread to poll the
 * comment state and download the extender list; the download posts a message to mainHandler, which
 * builds extenderNameArray. Every tab switch goes through monitorTabBtnClickTimes, which counts
 * toward clickmaxnumber and then opens the selection dialog, and the chosen star count leads to a
 * link dialog, a comment-input dialog or the closing dialog. Survey outcomes are kept in the
 * "wifi_extender" preferences so that a failed send is retried on a later launch. Separately,
 * onResume starts a one-second tick that offers once to switch WiFi on.
 */
package com.torvilor.WiFiAnalytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.torvilor.bo.ExtenderBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class WiFiAnalyticsWifiAnalyzerTab extends TabActivity {

	/**
	 * Static handle to the running tab screen; onCreate sets it to null first and assigns this
	 * only at its end, so it is null while the tabs are still being built.
	 */
	public static WiFiAnalyticsWifiAnalyzerTab wifi_tab = null;
	/**
	 * These values equal the literal tags passed to addTab in onCreate and to setCurrentTabByTag
	 * in ReuiTabhost; a renamed tag has to change in all three places.
	 */
	public static final String ROOM = "room";
	public static final String METER = "meter";
	public static final String WIFISCANNER = "wifiscanner";
	public static final String INTERFERENCE = "interference";
	public static final String GRAPH = "graph";
	public static final String SIGNAL_GRAPH = "signal_graph";

	/**
	 * threadstop is set before stop() so the loop in startWebThread ends at its next check; any
	 * exception from stopping the thread is printed and ignored.
	 */
	protected void onDestroy() {
		super.onDestroy();
		try {
			threadstop=true;
			startWebThread.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Static fields outlive the activity, so they are cleared to drop references to this
		// destroyed screen and its views.
		m_back = null;
		m_about = null;
		// The region's location updates, still on when no country code came, end with the screen.
		if (WiFiAnalyticsLocationManager.mLocationManager != null)
			WiFiAnalyticsLocationManager.mLocationManager
					.removeUpdates(WiFiAnalyticsLocationManager.mLocationListener01);
		// Clearing the static context leaves the location manager holding no reference to this
		// activity.
		WiFiAnalyticsLocationManager.context = null;
	};
	/**
	 * closeThread tells the onResume ticker and the wait loop in startThread to exit; whichever
	 * loop sees it first resets it to false. Resetting countOpenWiFiDialogTime lets the WiFi
	 * dialog be offered again after the next resume.
	 */
	protected void onPause() {
		closeThread = true;
		countOpenWiFiDialogTime = 0;
		countTimes = 0;
		super.onPause();
	};

	public TabHost tabHost;
	public RadioButton wifiSignalScanRadio, wifiSignalChannelRadio, wifiChannelGraphRadio,wifiSignalRoomRadio, wifiSignalGraphRadio, wifiSignalMeterRadio;
	public static Button m_back = null;
	public static Button m_about = null;

	public static TextView m_dlnatitle = null;

	public EditText txt_path = null;
	public RadioButton but_type = null;

	/**
	 * Kept apart from the survey dialog ids 101 to 104 because onCreateDialog and onPrepareDialog
	 * switch on a single shared id space.
	 */
	private static final int OPEN_WIFI_SET_DIALOG = 1;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Filled from WiFiAnalyticsLocationManager in getDataFromWebService; if it is still empty when
	 * a 4 or 5 star rating is submitted, jumpByStarNum falls back to the locale's country.
	 */
	public static String countryCode = "";
	/**
	 * Loop flag for startWebThread: the thread clears it on start and sets it once it has a final
	 * comment state or the extender list; onDestroy sets it too.
	 */
	public static boolean threadstop = false;

	/**
	 * Survey state. The shown code reads or writes "", "false", "true", "fail" and "commentfail";
	 * it is loaded from preferences, replaced by the server's answer in startWebThread, and set to
	 * "true" as soon as sendComments runs.
	 */
	public static String commentstate = "";

	/**
	 * Built as "A" plus the WiFi MAC with its colons removed, e.g. 02:00:00:00:00:00 gives
	 * "A020000000000"; it stays empty if WiFi was off when getDataFromWebService ran.
	 */
	public static String serial = "";

	/**
	 * onCreate resets it to 25, and getClickMaxNumber then replaces it with the server's value on
	 * a background thread.
	 */
	public static int clickmaxnumber = 25; // 25 click times for pop up the
											// comment dialog
											// default value
	public static boolean needPopExtenderDialog = true; // whether need pop up
														// the rating dialog
	public static int clickTabSwitchItemTimes = 1; // count click times count

	public static boolean getregioning = false;

	public int countTimes = 0;

	/**
	 * The platform calls this once per id and caches the result for later showDialog calls, so
	 * per-showing wiring of the survey dialogs is done in onPrepareDialog; the WiFi dialog's
	 * buttons depend on no survey state and are wired here once. Any exception yields null, and so
	 * does an unknown id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		try {
			switch (id) {
			case EXTENDER_SELECTE_DIALOG:
				dialog = WiFiAnalyticsDialogFactory.globalDialog(this,
						R.layout.wifi_analytics_extender_select_dialog);
				// The survey dialogs ignore outside touches and the back key, so they can only be
				// left through their own buttons.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				return dialog;
			case OPEN_WIFI_SET_DIALOG:
				dialog = WiFiAnalyticsDialogFactory.globalDialog(this,
						R.layout.wifi_analytics_open_wifi_set_dialog);
				TextView contentmsg = (TextView) dialog
						.findViewById(R.id.contentmsg);
				contentmsg.setText(getResources().getString(
						R.string.wifi_analytics_open_wifi_set));
				dialog.findViewById(R.id.dialogcancel).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dismissDialog(OPEN_WIFI_SET_DIALOG);
							}
						});
				dialog.findViewById(R.id.dialogok).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mainWifi != null
										&& !mainWifi.isWifiEnabled()) {
									mainWifi.setWifiEnabled(true);
								}
								dismissDialog(OPEN_WIFI_SET_DIALOG);
							}
						});
				// Both buttons end in a dismiss, so either one starts startThread, which waits for
				// WiFi and then re-arms the one-second tick.
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						startThread();
					}
				});
				return dialog;
			case EXTENDER_CLICK_WRITE_COMMENT_DIALOG:
				dialog = WiFiAnalyticsDialogFactory
						.globalDialog(
								this,
								R.layout.wifi_analytics_extender_five_or_four_stars_page);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				ImageView close = (ImageView) dialog.findViewById(R.id.close);
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismissDialog(EXTENDER_CLICK_WRITE_COMMENT_DIALOG);
						showDialog(EXTENDER_CLOSE_DIALOG);
					}
				});
				return dialog;
			case EXTENDER_CLOSE_DIALOG:
				dialog = WiFiAnalyticsDialogFactory.globalDialog(this,
						R.layout.wifi_analytics_extender_close_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				return dialog;
			case EXTENDER_COMMENT_CONTENT_INPUT_DIALOG:// comment less than 3
				dialog = WiFiAnalyticsDialogFactory
						.globalDialog(
								this,
								R.layout.wifi_analytics_extender_less_third_stars_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				return dialog;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * Runs before every showing of a cached dialog, so listeners and the spinner adapter are
	 * rebuilt from the current extenderNameArray and star count each time.
	 */
	protected void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case EXTENDER_SELECTE_DIALOG:
			showExtenderNameOptions(dialog);
			break;
		case EXTENDER_CLICK_WRITE_COMMENT_DIALOG:
			showExtenderFiveStarDialog(dialog);
			break;
		case EXTENDER_COMMENT_CONTENT_INPUT_DIALOG:
			showExtenderLessThridStarDialog(dialog);
			break;
		case EXTENDER_CLOSE_DIALOG:
			closeExtenderDialog(dialog);
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Wires three ways to submit, the Enter key, the keyboard's send action and the submit button,
	 * to the same check: an empty email shows the empty error, an address failing the pattern
	 * shows the format error, and otherwise the survey is switched off for good, the comment is
	 * sent and the closing dialog replaces this one.
	 */
	private void showExtenderLessThridStarDialog(final Dialog dialog) {
		final EditText emailAddressEt;
		final EditText commentInputEt;
		try {
			emailAddressEt = (EditText) dialog
					.findViewById(R.id.mail_address_input);
			commentInputEt = (EditText) dialog
					.findViewById(R.id.comment_input_et);
			commentInputEt.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag = false;
					// Only the key-down half of Enter is acted on, so one press submits once; the
					// method returns true for Enter even when validation fails, which keeps the
					// key from reaching the field.
					if (KeyEvent.KEYCODE_ENTER == keyCode
							&& KeyEvent.ACTION_DOWN == event.getAction()) {
						try {
							String str = emailAddressEt.getText().toString()
									.trim();
							if ("".equals(str)) {
								emailAddressEt
										.setError(getResources()
												.getString(
														R.string.extender_Email_empty));
								emailAddressEt.requestFocus();
							} else if (!str
									.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
								emailAddressEt
										.setError(getResources()
												.getString(
														R.string.extender_Email_error));
								emailAddressEt.requestFocus();
							} else {
								String commentsContent = commentInputEt
										.getText().toString().trim();
								/** Close the pop-up window **/
								needPopExtenderDialog = false;
								// Writing false here is what InitTitleView reads on the next
								// launch, so getDataFromWebService will then skip the survey.
								SharedPreferences sp = getSharedPreferences(
										"wifi_extender", Context.MODE_PRIVATE);
								Editor ed = sp.edit();
								ed.putBoolean("needPopExtenderDialog",
										needPopExtenderDialog);
								ed.commit();
								/** Send comments to server **/
								sendComments(str, commentsContent);
								/** Show thanks flash screen & close dialog **/
								dismissDialog(EXTENDER_COMMENT_CONTENT_INPUT_DIALOG);
								showDialog(EXTENDER_CLOSE_DIALOG);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						flag = true;
					}
					return flag;
				}
			});
			commentInputEt.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean flag = false;
					// Only the send action is handled; for any other action it returns false so
					// the editor's default behaviour still runs.
					if (actionId == EditorInfo.IME_ACTION_SEND) {
						try {
							String str = emailAddressEt.getText().toString()
									.trim();
							if ("".equals(str)) {
								emailAddressEt
										.setError(getResources()
												.getString(
														R.string.extender_Email_empty));
								emailAddressEt.requestFocus();
							} else if (!str
									.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
								emailAddressEt
										.setError(getResources()
												.getString(
														R.string.extender_Email_error));
								emailAddressEt.requestFocus();
							} else {
								String commentsContent = commentInputEt
										.getText().toString().trim();
								/** Close the pop-up window **/
								needPopExtenderDialog = false;
								SharedPreferences sp = getSharedPreferences(
										"wifi_extender", Context.MODE_PRIVATE);
								Editor ed = sp.edit();
								ed.putBoolean("needPopExtenderDialog",
										needPopExtenderDialog);
								ed.commit();
								/** Send comments to server **/
								sendComments(str, commentsContent);
								/** Show thanks flash screen & close dialog **/
								dismissDialog(EXTENDER_COMMENT_CONTENT_INPUT_DIALOG);
								showDialog(EXTENDER_CLOSE_DIALOG);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						flag = true;
					}
					return flag;
				}
			});

			dialog.findViewById(R.id.comment_submit).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								String str = emailAddressEt.getText().toString()
										.trim();
								if ("".equals(str)) {
									emailAddressEt.requestFocus();
									emailAddressEt
											.setError(getResources()
													.getString(
															R.string.extender_Email_empty));
								} else if (!str
										.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
									emailAddressEt.requestFocus();
									emailAddressEt
											.setError(getResources()
													.getString(
															R.string.extender_Email_error));
								} else {
									String commentsContent = commentInputEt
											.getText().toString().trim();
									/** Close the pop-up window **/
									needPopExtenderDialog = false;
									SharedPreferences sp = getSharedPreferences(
											"wifi_extender",
											Context.MODE_PRIVATE);
									Editor ed = sp.edit();
									ed.putBoolean("needPopExtenderDialog",
											needPopExtenderDialog);
									ed.commit();
									/** Send comments to server **/
									sendComments(str, commentsContent);
									/** Show thanks flash screen & close dialog **/
									dismissDialog(EXTENDER_COMMENT_CONTENT_INPUT_DIALOG);
									showDialog(EXTENDER_CLOSE_DIALOG);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// Skip still reports the rating with an empty email and comment; unlike submit, it
			// leaves needPopExtenderDialog unchanged.
			dialog.findViewById(R.id.comment_skip).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							/** Send comments to server **/
							sendComments("", "");
							/** Show thanks flash screen & close dialog **/
							dismissDialog(EXTENDER_COMMENT_CONTENT_INPUT_DIALOG);
							showDialog(EXTENDER_CLOSE_DIALOG);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The email and comment are stored in fields so the failure branch of mainHandler can persist
	 * them for a retry. commentstate becomes "true" at once, which stops monitorTabBtnClickTimes
	 * from counting; the worker thread then reports success or failure to mainHandler on the main
	 * thread.
	 */
	private void sendComments(final String emailAddress,
			final String commentsContent) {
		this.emailAddress = emailAddress;
		this.commentsContent = commentsContent;
		commentstate = "true";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// On the retry path, reached from getSendCommentsData, getDataFromWebService never
				// created the service, so it is created here when missing.
				if (webservice == null)
					webservice = new WiFiAnalyticsWebService(
							WiFiAnalyticsWifiAnalyzerTab.this);
				// Without a chosen model nothing is sent and the failure branch runs, which marks
				// the state "commentfail" so the next launch tries again.
				if (extenderModelNumber != null
						&& !extenderModelNumber.equals("")) {
					/** Send comments to server **/
					if (webservice.sendComments("Extender", serial,
							extenderModelNumber, countStarNum, emailAddress,
							commentsContent, countryCode))
						mainHandler.sendEmptyMessage(EXTENDER_SEND_COMMENT_SUCCESS);
					else
						mainHandler.sendEmptyMessage(EXTENDER_SEND_COMMENT_FAIL);
				} else
					mainHandler.sendEmptyMessage(EXTENDER_SEND_COMMENT_FAIL);
			}
		}).start();
	}

	/**
	 * Resetting the counter to 1 means another clickmaxnumber minus one tab switches must pass
	 * before monitorTabBtnClickTimes can reach the threshold again.
	 */
	private void closeExtenderDialog(final Dialog dialog) {
		try {
			dialog.findViewById(R.id.clos_extender_dialog).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissDialog(EXTENDER_CLOSE_DIALOG);
							clickTabSwitchItemTimes = 1;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens urlstr, which jumpByStarNum chose, in a viewer activity and then shows the closing
	 * dialog. If wiring fails, the dialog is swapped straight for the closing one.
	 */
	private void showExtenderFiveStarDialog(final Dialog dialog) {
		try {
			dialog.findViewById(R.id.jumptowrite).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissDialog(EXTENDER_CLICK_WRITE_COMMENT_DIALOG);
							try {
								Uri uri;
								if (urlstr.indexOf("http") == -1)
									uri = Uri.parse("http://" + urlstr);
								else
									uri = Uri.parse(urlstr);
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							showDialog(EXTENDER_CLOSE_DIALOG);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			dismissDialog(EXTENDER_CLICK_WRITE_COMMENT_DIALOG);
			showDialog(EXTENDER_CLOSE_DIALOG);
		}
	}

	/**
	 * hasSelect gates the submit button; extenderModelNumber is set only when a real model entry
	 * is picked and is what sendComments reports.
	 */
	private boolean hasSelect = false;
	private String[] extenderNameArray = null;
	private String currentSelectExtenderName = "";
	private int countStarNum = 0;
	private String extenderModelNumber = "";

	/**
	 * The spinner list is the placeholder entry at index 0, then the sorted model names, then the
	 * "none of the above" entry last. Picking the placeholder or a model shows the star row, and a
	 * model also records extenderModelNumber; picking the last entry clears the rating and jumps
	 * to the closing dialog. countStarNum is reset on every showing so an earlier rating is not
	 * resubmitted.
	 */
	private void showExtenderNameOptions(final Dialog dialog) {
		try {
			countStarNum = 0;
			Spinner spinner = (Spinner) dialog
					.findViewById(R.id.extender_option_spinner);
			final LinearLayout starlinearLayout = (LinearLayout) dialog
					.findViewById(R.id.layout_star);
			final RatingBar ratingbar = (RatingBar) dialog
					.findViewById(R.id.starcontrol);
			final TextView starTextView = (TextView) dialog
					.findViewById(R.id.show_stars_detail_info);
			final TextView rate = (TextView) dialog.findViewById(R.id.rate);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, extenderNameArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (extenderNameArray[arg2] != null
							&& !extenderNameArray[arg2].equals("")) {
						String routerName = extenderNameArray[arg2];
						String rate_text = getResources()
								.getString(
										R.string.wifi_analytics__extender_rate_text);
						// Only an entry whose text is exactly "Select one" clears hasSelect; every
						// other entry sets it, including the first and last entries that come from
						// string resources.
						if (!routerName.equals("Select one")) {
							rate.setText(rate_text + " " + routerName + "?");
							hasSelect = true;
						} else {
							rate.setText(rate_text + "?");
							hasSelect = false;
						}
						/** Record current selected extender name **/
						currentSelectExtenderName = extenderNameArray[arg2]
								.trim();
						// Entries are matched against the resource strings ignoring case and
						// surrounding spaces, the same text mainHandler placed at the first and
						// last positions.
						if (extenderNameArray[arg2].trim().equalsIgnoreCase(
								WiFiAnalyticsWifiAnalyzerTab.this
										.getString(R.string.extender_dropdown_list))) {
							starlinearLayout.setVisibility(View.VISIBLE);
						} else if (extenderNameArray[arg2].trim()
								.equalsIgnoreCase(
										WiFiAnalyticsWifiAnalyzerTab.this
												.getString(R.string.extender_none_of_above))) {
							starlinearLayout.setVisibility(View.VISIBLE);
							ratingbar.setRating(0);
							countStarNum = 0;
							starTextView.setText("");
							dismissDialog(EXTENDER_SELECTE_DIALOG);
							showDialog(EXTENDER_CLOSE_DIALOG);
						} else {
							starlinearLayout.setVisibility(View.VISIBLE);
							extenderModelNumber = extenderNameArray[arg2]
									.trim();
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			ratingbar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					// The rating is truncated to a whole number and becomes the count that submit
					// checks and sendComments reports.
					countStarNum = (int) rating;
					int ratingbar_width = ratingbar.getWidth();
					switch ((int) rating) {
					case 5:
						// The hint is shifted under the chosen stars: with a bar 250 px wide, 4 or
						// 5 stars pad it by 200 px and 3 stars by 100 px, while 1 or 2 stars use
						// no padding.
						starTextView.setPadding(ratingbar_width * 4 / 5, 0, 0, 0);
						starTextView
								.setText(R.string.wifi_analytics__extender_five_stars_comments_text);
						break;
					case 4:
						starTextView.setPadding(ratingbar_width * 4 / 5, 0, 0, 0);
						starTextView
								.setText(R.string.wifi_analytics__extender_four_stars_comments_text);
						break;
					case 3:
						starTextView.setPadding(ratingbar_width * 2 / 5, 0, 0, 0);
						starTextView
								.setText(R.string.wifi_analytics__extender_third_stars_comments_text);
						break;
					case 2:
						starTextView.setPadding(0, 0, 0, 0);
						starTextView
								.setText(R.string.wifi_analytics__extender_second_stars_comments_text);
						break;
					case 1:
						starTextView.setPadding(0, 0, 0, 0);
						starTextView
								.setText(R.string.wifi_analytics__extender_first_stars_comments_text);
						break;
					default:
						starTextView.setText("");
						break;
					}
				}
			});

			// Submit needs a selected entry first and then at least one star, each with its own
			// toast; on success the counter is reset and jumpByStarNum picks the next dialog.
			dialog.findViewById(R.id.extender_submit).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!hasSelect) {
								Toast.makeText(
										WiFiAnalyticsWifiAnalyzerTab.this,
										R.string.extender_msg_need_extender,
										Toast.LENGTH_SHORT).show();
							} else if (countStarNum > 0) {
								dismissDialog(EXTENDER_SELECTE_DIALOG);
								clickTabSwitchItemTimes = 1;
								jumpByStarNum(countStarNum);
							} else {
								Toast.makeText(
										WiFiAnalyticsWifiAnalyzerTab.this,
										R.string.extender_msg_need_rating,
										Toast.LENGTH_SHORT).show();
							}
						}
					});

			// Remind-me-later resets the counter and the rating but persists nothing, so the
			// dialog returns after enough further tab switches.
			dialog.findViewById(R.id.extender_remindmelater).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							clickTabSwitchItemTimes = 1;
							ratingbar.setRating(0);
							countStarNum = 0;
							starTextView.setText("");
							dismissDialog(EXTENDER_SELECTE_DIALOG);
						}
					});

			// No-thanks persists needPopExtenderDialog as false, so InitTitleView keeps it false
			// on later launches and the survey is not started again.
			dialog.findViewById(R.id.extender_no_thanks).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							/** Record need not pop-up this window again **/
							needPopExtenderDialog = false;
							clickTabSwitchItemTimes = 1;
							ratingbar.setRating(0);
							countStarNum = 0;
							starTextView.setText("");
							SharedPreferences sp = getSharedPreferences(
									"wifi_extender", Context.MODE_PRIVATE);
							Editor ed = sp.edit();
							ed.putBoolean("needPopExtenderDialog",
									needPopExtenderDialog);
							ed.commit();
							dismissDialog(EXTENDER_SELECTE_DIALOG);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Routes by star count: 4 or 5 switch the survey off, send the rating and look up a link for
	 * the chosen model and country; 1 to 3 open the comment-input dialog; any other count goes to
	 * the closing dialog.
	 */
	private void jumpByStarNum(int starNum) {
		switch (starNum) {
		case 5:
		case 4:
			/** Close the pop-up window **/
			needPopExtenderDialog = false;
			SharedPreferences sp = getSharedPreferences("wifi_extender",
					Context.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putBoolean("needPopExtenderDialog", needPopExtenderDialog);
			ed.commit();

			/** Send comments to server **/
			sendComments("", "");

			/** Jump to extender's amazon website **/
			if (extenderurl != null && extenderurl.size() > 0) {
				try {
					// With no region from the location lookup, the device locale's country is
					// used, for example "US".
					if ("".equals(countryCode))
						countryCode = this.getResources().getConfiguration().locale.getCountry().trim();
					// Model names and countries are compared ignoring case and surrounding spaces.
					// The inner loop has no break, so if several entries match the country the
					// last one wins; if none matches, urlstr keeps its earlier value, which starts
					// empty.
					for (String model : extenderurl.keySet()) {
						if (currentSelectExtenderName.toUpperCase().trim()
								.equals(model.toUpperCase().trim())) {
							List<ExtenderBean> list = extenderurl.get(model);
							if (list != null && list.size() > 0) {
								for (ExtenderBean ext : list) {
									if (countryCode.toUpperCase().trim()
											.equals(ext.getCountry().toUpperCase().trim()))
										urlstr = ext.getUrl();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// An empty link skips the link dialog and goes straight to the closing dialog.
			if (urlstr != null && !"".equals(urlstr)) {
				dismissDialog(EXTENDER_SELECTE_DIALOG);
				showDialog(EXTENDER_CLICK_WRITE_COMMENT_DIALOG);
			} else {
				dismissDialog(EXTENDER_SELECTE_DIALOG);
				showDialog(EXTENDER_CLOSE_DIALOG);
			}
			break;
		case 3:
		case 2:
		case 1:
			dismissDialog(EXTENDER_SELECTE_DIALOG);
			showDialog(EXTENDER_COMMENT_CONTENT_INPUT_DIALOG);
			break;
		default:
			dismissDialog(EXTENDER_SELECTE_DIALOG);
			showDialog(EXTENDER_CLOSE_DIALOG);
			break;
		}
	}

	/**
	 * While it is 0 the one-second tick may show the WiFi dialog; showing it raises the count to
	 * 1, and startThread or onPause set it back to 0.
	 */
	private int countOpenWiFiDialogTime = 0;

	/** Screen size value Start **/
	private double screenSize = 0;
	/** Screen size value End **/
	private WifiManager mainWifi = null;

	/** Handler Start **/
	/** Dialog ids and message map:
	 * EXTENDER_SELECTE_DIALOG: extender selection and rating dialog;
	 * EXTENDER_CLICK_WRITE_COMMENT_DIALOG: dialog for 5 or 4 stars;
	 * EXTENDER_COMMENT_CONTENT_INPUT_DIALOG: comment input for 3 stars or less;
	 * EXTENDER_CLOSE_DIALOG: closing dialog;
	 * EXTENDER_AMAZON_URL: extender list downloaded, build the selection list;
	 * EXTENDER_SEND_COMMENT_SUCCESS: record that comments were sent;
	 * EXTENDER_SEND_COMMENT_FAIL: save comments to send again later;
	 */
	private static final int EXTENDER_CLICK_WRITE_COMMENT_DIALOG = 102;
	private static final int EXTENDER_COMMENT_CONTENT_INPUT_DIALOG = 103;
	private static final int EXTENDER_CLOSE_DIALOG = 104;
	private static final int EXTENDER_SELECTE_DIALOG = 101;
	private static final int EXTENDER_AMAZON_URL = 9001; 
	private static final int EXTENDER_SEND_COMMENT_SUCCESS = 9002; 
	private static final int EXTENDER_SEND_COMMENT_FAIL = 9003; 
	
	/**
	 * Created on the main thread, so messages posted by the worker threads run their dialog and
	 * preference work on the UI thread.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case EXTENDER_AMAZON_URL:
					if (extenderurl != null && extenderurl.size() > 0) {
						if (extenderNameArray != null
								&& extenderNameArray.length > 0)
							extenderNameArray = null;
						// Two slots more than the model count hold the placeholder and the none
						// entry: with models C, A and B, len is 5 and the array is placeholder, A,
						// B, C, none.
						int len = extenderurl.size() + 2;
						extenderNameArray = new String[len];
						extenderNameArray[0] = getString(R.string.extender_dropdown_list);
						Object[] models = extenderurl.keySet().toArray();
						// The keys are Strings, so the sort is alphabetical and case-sensitive.
						Arrays.sort(models);
						for (int i = 1; i < len - 1; i++)
							extenderNameArray[i] = (String) models[i - 1];
						extenderNameArray[len - 1] = getString(R.string.extender_none_of_above);
						// cancelProgressDialog opens the selection dialog only when a progress
						// dialog was open; the check that follows opens it when the tab counter
						// already sits at the threshold.
						cancelProgressDialog();
						if (clickTabSwitchItemTimes == clickmaxnumber)
							showDialog(EXTENDER_SELECTE_DIALOG);
						// Returning here skips super.handleMessage; every case that ends with
						// break falls through to it.
						return;
					}
					break;
				// A stored "true" makes getDataFromWebService skip the whole survey on later
				// launches.
				case EXTENDER_SEND_COMMENT_SUCCESS:
					SharedPreferences sp = getSharedPreferences("wifi_extender",
							Context.MODE_PRIVATE);
					Editor ed = sp.edit();
					ed.putString("commentstate", "true");
					ed.commit();
					break;
				// Saves every value getSendCommentsData needs to resend on the next launch, where
				// commentstate "commentfail" selects that path.
				case EXTENDER_SEND_COMMENT_FAIL:
					sp = getSharedPreferences("wifi_extender",
							Context.MODE_PRIVATE);
					ed = sp.edit();
					ed.putString("commentstate", "commentfail");
					ed.putString("methodname", "");
					ed.putString("macAddressSave", serial);
					ed.putString("extenderModelNumber", extenderModelNumber);
					ed.putInt("countStarNum", countStarNum);
					ed.putString("emailAddress", emailAddress);
					ed.putString("commentsContent", commentsContent);
					ed.commit();
					break;
				// The one-second tick from onResume: opens the WiFi dialog once while WiFi is off.
				case 1003:
					if (mainWifi != null && !mainWifi.isWifiEnabled()
							&& countOpenWiFiDialogTime == 0 && !isFinishing() && !isDestroyed()) {
						countOpenWiFiDialogTime++;
						showDialog(OPEN_WIFI_SET_DIALOG);
					}
					break;
					
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	/** Handler End **/

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// wifi_tab is cleared right away so nothing can reach this instance through it until the
		// tabs exist.
		super.onCreate(savedInstanceState);
		wifi_tab = null;

		/** Get screen size Start **/
		android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int woindow_w = dm.widthPixels;
		int woindow_h = dm.heightPixels;
		float den = dm.density;
		// Diagonal in inches: the pixel diagonal divided by density times 160. For example
		// 800x1280 px at density 1.0 gives 1509.4 / 160, about 9.43.
		screenSize = Math
				.sqrt(Math.pow(woindow_w, 2) + Math.pow(woindow_h, 2))
				/ (den * 160);
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		/** Get screen size End **/
		if (woindow_w >= 854 && woindow_h >= 854) {
			this.setTheme(R.style.wifi_analytics_bigactivityTitlebarNoSearch);
		} else {
			this.setTheme(R.style.wifi_analytics_activityTitlebarNoSearch);
		}
		// The custom title feature has to be requested before setContentView, and its layout can
		// only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.wifi_analytics_wifi_maintabs);
		if (woindow_w >= 854 && woindow_h >= 854) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.wifi_analytics_titlebar_big);
		} else {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.wifi_analytics_titlebar);
		}

		/********
		 * Clear cache. Get new extender info each time when start the
		 * application
		 ***********/
		threadstop = false;
		// These statics survive across activity instances in one process, so each new launch
		// resets them before the survey logic reads them.
		commentstate = "";
		serial = "";

		extenderModelNumber = "";
		emailAddress = "";
		commentsContent = "";
		
		clickmaxnumber = 25;
		needPopExtenderDialog = true;
		clickTabSwitchItemTimes = 1;
		getregioning = false;

		// InitTitleView reads the stored needPopExtenderDialog, so it must run after the reset to
		// true above, or the stored choice would be overwritten.
		InitTitleView(woindow_w, woindow_h, screenSize);

		tabHost = getTabHost();

        // Each tab's content is a separate activity started from an intent; the tag is what
        // ReuiTabhost passes to setCurrentTabByTag.
        tabHost.addTab(tabHost.newTabSpec("meter")
                .setIndicator("meter")
                .setContent(new Intent(this, WiFiAnalyticsGenieWifiAct3.class)));        
        
        tabHost.addTab(tabHost.newTabSpec("room")
                .setIndicator("room")
                .setContent(new Intent(this, WiFiAnalyticsWifiRoomSignal.class)));         

        tabHost.addTab(tabHost.newTabSpec("wifiscanner")
                .setIndicator("wifiscanner")
                .setContent(new Intent(this, WiFiAnalyticsGenieWifiScan.class)));         
        
        tabHost.addTab(tabHost.newTabSpec("interference")
                .setIndicator("interference")
                .setContent(new Intent(this, WiFiAnalyticsGenieChannels.class)));   

        tabHost.addTab(tabHost.newTabSpec("graph")
                .setIndicator("graph")
                .setContent(new Intent(this, WiFiAnalyticsGenieSignalHistogram.class))); 

        tabHost.addTab(tabHost.newTabSpec("signal_graph")
                .setIndicator("signal_graph")
                .setContent(new Intent(this, WiFiAnalyticsGenieSignalGraph.class))); 
		// ReuiTabhost assigns the radio button fields, so it must run before the meter button is
		// checked on the next line.
		ReuiTabhost();

		wifiSignalMeterRadio.setChecked(true);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		wifi_tab = this;

		// Runs last, once the statics are reset and the stored flag is loaded, since both feed its
		// condition.
		getDataFromWebService();
	}

	/**
	 * The server value replaces the threshold from a background thread; until it arrives 25
	 * applies, and on any exception the previous value stays.
	 */
	private void getClickMaxNumber() {
		new Thread() {
			public void run() {
				try {
					clickmaxnumber = webservice.getClickMaxNumber("ClickNumber");
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}

	/**
	 * The survey runs when it is wanted and the stored state is "" or "false", or whenever the
	 * stored state is "fail". Then it switches WiFi on, creates the service, fetches the
	 * threshold, derives serial and the region, and starts the polling thread. Otherwise a stored
	 * "commentfail" resends the saved comment, and a state such as "true" does nothing.
	 */
	private void getDataFromWebService() {
		SharedPreferences sp = getSharedPreferences("wifi_extender",
				Context.MODE_PRIVATE);
		commentstate = sp.getString("commentstate", "");
		/** Do not enter below block when user click 'Don't ask again' **/
		if ((needPopExtenderDialog && ("".equals(commentstate) || "false"
				.equals(commentstate))) || "fail".equals(commentstate)) {
			if (mainWifi != null && !mainWifi.isWifiEnabled()) {
				mainWifi.setWifiEnabled(true);
			}
			webservice = new WiFiAnalyticsWebService(this);
			getClickMaxNumber();

			// setWifiEnabled does not wait for the radio, so right after it is turned on this
			// check can still be false and serial stays empty.
			if (mainWifi != null && mainWifi.isWifiEnabled())
				serial = "A"
						+ mainWifi.getConnectionInfo().getMacAddress().trim()
								.replace(":", "");
			// Resolved before the thread starts so a later rating can use it.
			countryCode = WiFiAnalyticsLocationManager.getLocationRegion(this);
			// startWebThread is a single Thread object created with the instance, so it can be
			// started only once per instance.
			startWebThread.start();
		} else {
			if ("commentfail".equals(commentstate))
				getSendCommentsData();
		}
	}
	
	private String emailAddress = "";
	private String commentsContent = "";

	/**
	 * Restores the fields that the failure branch of mainHandler saved, then resends with them.
	 */
	private void getSendCommentsData() {
		SharedPreferences sp = getSharedPreferences("wifi_extender",
				Context.MODE_PRIVATE);
		extenderModelNumber = sp.getString("extenderModelNumber", "");
		countStarNum = sp.getInt("countStarNum", 0);
		serial = sp.getString("macAddressSave", "");
		emailAddress = sp.getString("emailAddress", "");
		commentsContent = sp.getString("commentsContent", "");
		sendComments(emailAddress, commentsContent);
	}

	/**
	 * Shared stop signal for the onResume ticker and startThread's wait loop; each loop resets it
	 * to false when it exits on it.
	 */
	private boolean closeThread = false;

	/** Start thread to get extender info from server Start **/
	private WiFiAnalyticsWebService webservice = null;
	/**
	 * Two phases. First it asks the server for this serial's comment state and stores it: "true"
	 * or "commentfail" ends the thread, "fail" asks again at once, and any other answer moves on.
	 * Then it downloads the extender list until a download returns a map, or stops at once when a
	 * list is already held and WiFiAnalyticsWebService.GetExtenderList is false.
	 */
	private Thread startWebThread = new Thread() {
		@Override
		public void run() {
			boolean isCommentState = true;
			threadstop = false;
			while (!threadstop) {
				// commentstate may already be "true" because sendComments set it, in which case
				// the server is not asked.
				if (isCommentState && !"true".equals(commentstate)) {
					commentstate = webservice.getExtenderRatings(
							"Extender", serial);
					SharedPreferences sp = getSharedPreferences(
							"wifi_extender", Context.MODE_PRIVATE);
					Editor ed = sp.edit();
					ed.putString("commentstate", commentstate);
					ed.commit();
					if ("true".equals(commentstate)
							|| "commentfail".equals(commentstate)) {
						threadstop = true;
						return;
					} else if ("fail".equals(commentstate)) {
						// No delay is taken before asking again.
						isCommentState = true;
						continue;
					} else
						isCommentState = false;
				}
				// Reached only after the server gave a state other than "true", "commentfail" or
				// "fail".
				if (!isCommentState) {
					if (extenderurl != null && !WiFiAnalyticsWebService.GetExtenderList) {
						threadstop = true;
					} else {
						// downloadExtenderInfo also stores the map and posts it to mainHandler
						// when it is non-empty; an empty but non-null map still ends the loop.
						Map<String, List<ExtenderBean>> tempExtenderurl = downloadExtenderInfo();
						if (tempExtenderurl != null) {
							threadstop = true;
						}
					}
				}
			}
			super.run();
		}
	};

	/** Start thread to get extender info from server End **/

	public void setTitleBarContent(int id) {
		TextView tv = (TextView) findViewById(R.id.netgeartitle_middle);
		tv.setText(id);
	}

	public void setTitleBarContentByString(String text) {
		TextView tv = (TextView) findViewById(R.id.netgeartitle_middle);
		tv.setText(text);
	}

	/**
	 * Status bar height is the top of the visible frame, and the title bar height is the content
	 * view's top minus it: a content top of 123 px with a 75 px status bar gives 48 px. The
	 * results are only printed to standard output.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		int contentTop = v.getTop();
		// The content view's top includes the status bar offset, which is why it is subtracted.
		int titleBarHeight = contentTop - statusBarHeight;
		System.out.println("标题栏的高度" + Integer.toString(titleBarHeight)
				+ "\n标题栏高度" + statusBarHeight + "\n视图的宽度" + v.getWidth()
				+ "\n视图的高度（不包含状态栏和标题栏）" + v.getHeight());
	}

	/** Init Title view Start **/
	public void InitTitleView(int screenWidth, int screenHeight, double screenSize) {

		// Loads the persisted choice so that a no-thanks or submitted survey stays switched off
		// across launches.
		SharedPreferences sp = getSharedPreferences("wifi_extender",
				Context.MODE_PRIVATE);
		needPopExtenderDialog = sp.getBoolean("needPopExtenderDialog", true);
		clickTabSwitchItemTimes = 1;

		ImageView netgearlogLeft = (ImageView) findViewById(R.id.netgeartitle_left);
		/** If screen is more than 6 inches, show bigger icon **/
		float scale = 0;
		// scale is the target logo height in pixels. Screens over 6 inches use fixed sizes (40 if
		// wider than 800 px, else 28); smaller screens scale a base size by the screen diagonal
		// over the fixed divisor, with larger bases for larger resolutions.
		if (screenSize > 6) {
			scale = screenWidth > 800 ? 40 : 28;
		} else if (screenWidth >= 1080 && screenHeight >= 1600) {
			scale = (float) (58 * screenSize / 4.589389937671455);
			TextView tv = (TextView) findViewById(R.id.netgeartitle_middle);
			tv.setTextSize(14);
		} else if (screenWidth >= 480 && screenHeight >= 800) {
			// For example 480x800 px at density 1.5 is about 3.89 inches, which is at most 5, so
			// scale is 35 times 3.89 divided by the divisor, about 29.6.
			if (screenSize <= 5)
				scale = (float) (35 * screenSize / 4.589389937671455);
			else
				scale = (float) (23 * screenSize / 4.589389937671455);
		} else if (screenWidth > 240) {
			scale = (float) (23 * screenSize / 4.589389937671455);
		} else {
			scale = (float) (15 * screenSize / 4.589389937671455);
		}
		try {
			netgearlogLeft.setImageBitmap(getScaleBitmap(
					R.drawable.wifi_analytics_left_big, scale));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The first decode reads only the image bounds; the matrix then scales both axes by scale over
	 * height, so the output is about scale pixels tall with its aspect ratio kept. Any failure
	 * returns null, which leaves the logo view empty.
	 */
	private Bitmap getScaleBitmap(int resourceid, float scale) {
		Bitmap newbmp = null;
		try {
			Options opt = new Options();
			opt.inJustDecodeBounds = true;
			byte[] byte1 = readRawResource(resourceid);

			BitmapFactory.decodeByteArray(byte1, 0, byte1.length, opt);
			Matrix matrix = new Matrix();

			int width = opt.outWidth;
			int height = opt.outHeight;
			// For example, a 56 px tall source with a target of 28 gives a factor of 0.5.
			float scale1 = scale / height;
			matrix.postScale(scale1, scale1);
			opt.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory
					.decodeByteArray(byte1, 0, byte1.length);
			newbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
		} catch (Exception e) {

		}
		return newbmp;
	}

	/**
	 * Read the original content from resource bytes
	 */
	private byte[] readRawResource(final int resouce) throws Exception {
		byte[] bytes = null;
		// With 0, nothing is opened and null is returned.
		if (resouce != 0) {
			InputStream is = this.getResources().openRawResource(resouce);

			ByteArrayOutputStream baos = null;
			try {
				try {
					baos = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					int len;
					while ((len = is.read(b, 0, 1024)) != -1) {
						baos.write(b, 0, len);
						baos.flush();
					}
					bytes = baos.toByteArray();
				} finally {
					if (baos != null) {
						baos.close();
					}
					if (is != null) {
						is.close();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	/** Init Title view End **/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			MenuItem ok  = menu.add(1, 1, 0, getResources().getString(
					R.string.wifi_analytics_about));

			ok.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					OnClickAbout();
					return false;
				}
			});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Builds the about dialog from a layout, with the installed version name put into the info
	 * text; if the package lookup fails the version is empty. The license button hands that
	 * version to showLicenceDialog.
	 */
	public void OnClickAbout() {
		PackageManager manager = getPackageManager();
		String versionName = "";
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// String.replace substitutes every literal "%s", not just the first.
		String text = getResources().getString(
				R.string.wifi_analytics_about_info).trim()
				.replace("%s", versionName);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.wifi_analytics_about, null);
		TextView aboutinfo = (TextView) view.findViewById(R.id.about_tv);
		aboutinfo.setTextSize(16);
		aboutinfo.setText(text);
		TextView model = (TextView) view.findViewById(R.id.about_model);
		model.setTextSize(22);
		model.setText(R.string.wifi_analytics_app_name);

		final String versionName1 = versionName;
		Builder dialog_login = new AlertDialog.Builder(this)
				.setView(view)
				.setTitle(R.string.wifi_analytics_about_version_info)
				.setIcon(R.drawable.wifi_analytics_signal_strength_ic)
				.setNegativeButton(R.string.wifi_analytics_license,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showLicenceDialog(versionName1);
							}
						})
				.setPositiveButton(R.string.wifi_analytics_close,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		aboutdialog = dialog_login.create();
		aboutdialog.show();
	}
	private AlertDialog aboutdialog = null;
	/**
	 * Reads the raw version-details file into a String, puts the version name in place of every
	 * "%s", and shows it in a dialog with only a close button.
	 */
	public void showLicenceDialog(String name) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.wifi_analytics_aboutlicense,
				null);
		Builder dialog_login = new AlertDialog.Builder(this)
				.setIcon(R.drawable.wifi_analytics_signal_strength_ic)
				.setTitle(R.string.wifi_analytics_license).setView(view)
				.setNegativeButton(R.string.wifi_analytics_close,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		String license_genie = "";
		Resources resource = getResources();
		InputStream is = null;
		try {
			is = resource
					.openRawResource(R.raw.wifi_analytics_version_details_info);
			// The buffer is sized from available() and filled by a single read call, using the
			// platform's default charset when converted.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			license_genie = new String(buffer);
			WiFiAnalyticsGenieDebug.error("licence", "read:" + license_genie);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		license_genie = license_genie.trim()
				.replace("%s", name);
		TextView aboutinfo = (TextView) view
				.findViewById(R.id.license_genie);
		aboutinfo.setText(license_genie);
		dialog_login.show();
	}

	public void onBackPressed() {
		super.onBackPressed();
	};

	/**
	 * Each resume starts a new ticker that posts the WiFi check to mainHandler every second until
	 * onPause sets closeThread. It posts before testing the flag, so one last check is sent after
	 * the pause.
	 */
	protected void onResume() {
		WiFiAnalyticsGenieDebug.error("group", " -tab-onResume---");
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					// The handler shows the WiFi dialog only while WiFi is off, the counter is 0
					// and the activity is alive.
					mainHandler.sendEmptyMessage(1003);
					if (closeThread) {
						closeThread = false;
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		super.onResume();
	};
	
	/**
	 * Splits a long string over two lines of lineCharNum - 1 characters. With lineCharNum 10: a
	 * 20-character string becomes its first 9 characters, a newline, the next 6 and "..."; a
	 * 12-character string becomes its first 9 characters, a newline and the last 3; anything under
	 * 9 characters is returned unchanged.
	 */
	public static String showMultipleLines(String str, int lineCharNum) {
		String name = str;
		int showNum = lineCharNum-1;
		if (name.length() >= showNum) {
			// At twice the line width or more, the second line is cut three characters short to
			// leave room for the ellipsis.
			if(name.length() >= showNum*2)
				name = (name.substring(0,showNum) + "\n" + name.substring(showNum , showNum*2-3))+"...";
			else name = (name.substring(0,showNum) + "\n" + name.substring(showNum , name.length()));
		}
		return name;
	}

	/**
	 * Binds the radio buttons and maps each checked id to its tab tag; tabs are switched through
	 * the radio group, not through the TabHost's own widget.
	 */
	public void ReuiTabhost() {
		RadioGroup main_radio = (RadioGroup) findViewById(R.id.main_radio);
		wifiSignalScanRadio = (RadioButton) findViewById(R.id.wifi_signal_scanner);
		wifiSignalChannelRadio = (RadioButton) findViewById(R.id.wifi_signal_channels);
		wifiChannelGraphRadio = (RadioButton) findViewById(R.id.wifi_signal_channel_graph);
		wifiSignalGraphRadio = (RadioButton) findViewById(R.id.wifi_signal_graph);
		wifiSignalMeterRadio = (RadioButton) findViewById(R.id.wifi_signal_meter);
		wifiSignalRoomRadio = (RadioButton) findViewById(R.id.wifi_signal_room);

		main_radio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Every check change counts toward the survey threshold before the tab is
						// switched.
						monitorTabBtnClickTimes();
						switch (checkedId) {
						case R.id.wifi_signal_meter:
							tabHost.setCurrentTabByTag("meter");
							break;
						case R.id.wifi_signal_room:
							tabHost.setCurrentTabByTag("room");
							break;
						case R.id.wifi_signal_scanner:
							tabHost.setCurrentTabByTag("wifiscanner");
							break;
						case R.id.wifi_signal_channels:
							tabHost.setCurrentTabByTag("interference");
							break;
						case R.id.wifi_signal_channel_graph:
							tabHost.setCurrentTabByTag("graph");
							break;
						case R.id.wifi_signal_graph:
							tabHost.setCurrentTabByTag("signal_graph");
							break;
						}
					}
				});
	}

	/**
	 * Shows a toast at the bottom, raised 145 px, with two text lines. The context must be an
	 * Activity, and the message must contain a line break, since the second part of the split is
	 * read without a check.
	 */
	public void customToastMessage(Context context, int msgResourceID) {
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 145);

		LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
		View layout = layoutInflater.inflate(R.layout.wifi_analytics_custom_toast_msg,
		                               null);
		TextView textUp = (TextView) layout.findViewById(R.id.toptext);
		TextView textDown = (TextView) layout.findViewById(R.id.bottomtext);
		String msgStr = context.getResources().getString(msgResourceID);
		// Text before the first line break goes to the top view with a leading space, and the text
		// after it to the bottom view.
		String[] array = msgStr.split("\n");
		textUp.setText(" "+array[0].trim());
		textDown.setText(array[1].trim());

		toast.setView(layout);
		toast.show();
	}
	/**
	 * After the WiFi dialog closes, polls once a second until WiFi is on, 180 checks have passed
	 * or closeThread is set, then clears countOpenWiFiDialogTime. If WiFi is still off after those
	 * 180 seconds, the next tick offers the dialog again.
	 */
	private void startThread() {
		new Thread(new Runnable() {
			public void run() {
				int countTimes = 0;
				try {
					System.out.println("***start Thread***");
					while (!mainWifi.isWifiEnabled()) {
						// 180 one-second sleeps make about a three-minute limit.
						if (countTimes >= 180) {
							break;
						}
						if (closeThread) {
							closeThread = false;
							countOpenWiFiDialogTime = 0;
							break;
						}
						countTimes++;
						Thread.sleep(1000);
					}
					// Running this even after a timeout is what lets the tick show the dialog once
					// more.
					countOpenWiFiDialogTime = 0;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					System.out.println("***stop Thread***:" + countTimes);
				}
			}
		}).start();
	}

	/**
	 * Returns the SSID of the scan result whose BSSID equals the connected BSSID, with quotes
	 * stripped from both; with no match, or on any exception, it returns "".
	 */
	public static String getSsidByBssid (WifiManager wifi){
		String ssid = "";

		try {
			List<ScanResult> list = wifi.getScanResults();
			for (ScanResult scan : list) {
				// Both sides are trimmed and unquoted before comparing, so a quoted and an
				// unquoted form of the same BSSID still match.
				if(scan.BSSID.trim().replace("\"", "").equals(wifi.getConnectionInfo().getBSSID().trim().replace("\"", ""))){
					ssid = scan.SSID.trim().replace("\"", "");			
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ssid;
	}

	/** Monitor tab button click times Start **/
	public void monitorTabBtnClickTimes() {
		// Counts only while the server state is "false" and the survey is wanted. With the
		// threshold at 25, the counter climbs from 1 to 25 over 24 switches, and each switch after
		// that shows the selection dialog, but only once the extender list has been built; if it
		// arrives later, mainHandler opens the dialog itself.
		if ("false".equals(commentstate) && needPopExtenderDialog) {
			if (clickTabSwitchItemTimes >= 1
					&& clickTabSwitchItemTimes < clickmaxnumber)
				clickTabSwitchItemTimes++;
			else if (clickTabSwitchItemTimes == clickmaxnumber
					&& extenderNameArray != null && extenderNameArray.length > 0)
				showDialog(EXTENDER_SELECTE_DIALOG);
		}
	}

	/** Monitor tab button click times End **/

	/** Cancel progress dialog Start **/
	private void cancelProgressDialog() {
		// The selection dialog is opened only when a progress dialog was showing; the field is
		// cleared either way.
		if (downloadExtenderInfoDialog != null) {
			downloadExtenderInfoDialog.cancel();
			showDialog(EXTENDER_SELECTE_DIALOG);
		}
		downloadExtenderInfoDialog = null;
	}

	/** Cancel progress dialog End **/

	/** Check WiFi is connected or not Start **/
	private boolean isWifiConnect() {
		// Reports whether the WiFi network type is currently connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}

	/** Check WiFi is connected or not End **/

	/** Download extender informations from web service Start **/
	private Map<String, List<ExtenderBean>> extenderurl = null;
	private ProgressDialog downloadExtenderInfoDialog = null;
	/**
	 * Link picked by jumpByStarNum for the selected model and country, and opened by the link
	 * dialog.
	 */
	public String urlstr = "";

	/**
	 * Runs on the polling thread. It stores the server's map, keyed by model name with per-country
	 * link entries, in extenderurl and returns it; only a non-empty map is posted to mainHandler
	 * to build the spinner list.
	 */
	private Map<String, List<ExtenderBean>> downloadExtenderInfo() {
		if (webservice == null)
			webservice = new WiFiAnalyticsWebService(this);
		extenderurl = webservice.getExtenderList("Extender", "",
				"");
		// An empty map is returned without posting, so no selection list is built from it.
		if (extenderurl != null && extenderurl.size() != 0) {
			mainHandler.sendEmptyMessage(EXTENDER_AMAZON_URL);
		}
		return extenderurl;
	}
	/** Download To get extender informations from web service End **/
}
