/*
 * Shows the stored notifications from a SQLite table in a list, filtered to one profile when the
 * launching intent carries a profile id. onResume registers a broadcast receiver and calls
 * getDataFromDb, which runs two AsyncTasks: one loads a cursor for the CursorAdapter, the other
 * counts unread rows for the header label. Tapping a row runs its action and then marks it read by
 * replacing its row. Swiping a row far enough deletes it, keeps the entity in a map so the delete
 * dialog's undo can insert it again, and reloads the list. Entry and exit are staged scale and
 * alpha animations, and finish runs only after the exit animation ends.
 */
package com.ixrania.surfie.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;
import com.ixrania.surfie.db.NotificationDataContract;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.enums.NotificationId;
import com.ixrania.surfie.interfaces.IOnNotificationUndoDelete;
import com.ixrania.surfie.notifications.BaseNotification;
import com.ixrania.surfie.notifications.NotificationFactory;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.NotificationDeleteDialog;
import com.ixrania.surfie.views.NotificationListItem;
import com.ixrania.surfie.views.basic.FontedTextView;

import java.util.HashMap;

public class NotificationsActivity extends BaseActivity implements IOnNotificationUndoDelete {
    /**
     * Milliseconds for each stage of the entry and exit animator sets, for the placeholder fades
     * and for the fade-in of the alarm icon and triangle.
     */
    private final int DURATION = 250;
    private final String TAG = "NotificationsActivity";
    private RelativeLayout mNoNotificationLayout;
    private ListView mNotificationListView;

    /**
     * Keyed by database row id. Each swipe delete adds its entity here before deleting the row,
     * and undo looks up the entry for mDeletedNotificationId.
     */
    private HashMap<Long, NotificationResponseEntity> mNotificationsToBeDeleted = new HashMap<>();
    /**
     * Registered in onResume and unregistered in onPause. The two calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private NewNotificationReceiver mNewNotificationReceiver = new NewNotificationReceiver();
    /**
     * Null means all profiles. When it is set, the list query, the unread count and clear-all each
     * add a "profile = ?" clause, and profileIdArgs supplies the value for it.
     */
    private String mSearchNotificationProfileID = null;

    /**
     * Singular and plural formats, loaded in onCreate and filled with the unread count by
     * setNewNotificationNumber.
     */
    private String NEW_NOTIFICATIONS_STRING_FORMAT;
    private String NEW_MULTIPLE_NOTIFICATIONS_STRING_FORMAT;

    private ImageView mTitleTriangle;
    private FontedTextView mNewNotificationsNumberFontedTextView;
    private View mDecorView;
    private RelativeLayout mHeadlineLayout;
    private NotificationDeleteDialog mNotificationDeleteDialog;
    private NotificationsAdapter mAdapter;
    private NotificationDbHelper mDbHelper;
    /**
     * Row id of the most recently swiped item. It is set when the swipe-out animation starts and
     * read by undo. Before the first swipe it holds the default 0.
     */
    private long mDeletedNotificationId;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        runExitAnimation(this::finish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_activity);
        mNotificationListView = findViewById(R.id.notifications_activity_listView);
        mNoNotificationLayout = findViewById(R.id.notifications_no_notifications_layout);
        mHeadlineLayout = findViewById(R.id.notification_activity_layout);
        mTitleTriangle = findViewById(R.id.notification_title_triangle);

        mDecorView = getWindow().getDecorView();
        // This runs once, before the first frame, after layout. It removes itself so it does not
        // fire on every draw. runInAnimation zeroes the scale and alpha before anything is drawn,
        // so the content never flashes at full size. Returning true lets the frame be drawn.
        mDecorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.
                OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mDecorView.getViewTreeObserver().removeOnPreDrawListener(this);
                runInAnimation();
                return true;
            }
        });

        final ImageView imageView = findViewById(R.id.notification_activity_alarm);
        imageView.setOnClickListener(v -> onBackPressed());


        final Intent intent = getIntent();
        if (intent != null) {
            // Null when the extra is absent, which leaves the queries unfiltered.
            mSearchNotificationProfileID = intent.getStringExtra("com.poccadotapps.ixrania.notification.intent.profileId");
            // The position extras are applied only once the icon is laid out; missing extras
            // default to 0.
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int leftPadding;
                    int rightPadding;

                    int X = intent.getIntExtra("com.poccadotapps.ixrania.notification.intent.X", 0);
                    leftPadding = intent.getIntExtra("com.poccadotapps.ixrania.notification.intent.leftPadding", 0);
                    rightPadding = intent.getIntExtra("com.poccadotapps.ixrania.notification.intent.rightPadding", 0);
                    // Remove the OnPreDrawListener for good practice
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    imageView.setPadding(leftPadding, 0, rightPadding, 0);
                    // Example: X 100 and leftPadding 10 place the icon at 100 in left-to-right
                    // layouts and at 120 in right-to-left layouts. The triangle is at 110 in both
                    // cases.
                    int pad = IxraNiaApplication.isRTL() ? leftPadding * 2 : 0;
                    imageView.setX(X + pad);

                    mTitleTriangle.setX(X + leftPadding);

                    // Both views start invisible and fade to full opacity over DURATION.
                    imageView.setAlpha(0.0f);
                    mTitleTriangle.setAlpha(0.0f);

                    mTitleTriangle.animate().alpha(1.0f).setDuration(DURATION).start();
                    imageView.animate().alpha(1.0f).setDuration(DURATION).start();

                    return true;
                }
            });
        }

        ((ImageButton) findViewById(R.id.notifications_close_button_ImageButton)).setOnClickListener(v -> onBackPressed());
        ((FontedTextView) findViewById(R.id.notifications_clear_all_FontedTextView)).setOnClickListener(v -> clearAll());

        NEW_NOTIFICATIONS_STRING_FORMAT = getResources().getString(R.string.notifications_new_notification_number);
        NEW_MULTIPLE_NOTIFICATIONS_STRING_FORMAT = getResources().getString(R.string.notifications_new_notification_numbers);
        mNewNotificationsNumberFontedTextView = findViewById(R.id.notifications_new_notifications_number_FontedTextView);
        mNotificationDeleteDialog = findViewById(R.id.notifications_activity_delete_dialog);
        mNotificationDeleteDialog.setOnNotificationUndoDelete(this);

        mDbHelper = NotificationDbHelper.getInstance(getApplicationContext());
    }

    private void clearAll() {
        // With a profile filter the statement has one placeholder and profileIdArgs returns one
        // value; without it both are empty. If the counts differ, execSQL throws. The delete runs
        // synchronously on the UI thread before the reload.
        String sql = "DELETE FROM " + NotificationDataContract.NotificationEntry.TABLE_NAME;
        if (mSearchNotificationProfileID != null)
            sql = "DELETE FROM " + NotificationDataContract.NotificationEntry.TABLE_NAME +
                    " WHERE " + NotificationDataContract.NotificationEntry.COLUMN_PROFILE_ID +
                    " = ?";

        mDbHelper.getDatabase().execSQL(sql, profileIdArgs());
        getDataFromDb();
    }

    @Override
    public void onNotificationDeleted() {

    }

    @Override
    public void onNotificationUndoDelete() {
        mNotificationDeleteDialog.hideDialog(0, 0, null, null);
        NotificationResponseEntity notificationResponseEntity = mNotificationsToBeDeleted.get(mDeletedNotificationId);
        if (notificationResponseEntity != null)
            addToDb(notificationResponseEntity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNewNotificationReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mNewNotificationReceiver, new IntentFilter("com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_ACTION"));
        getDataFromDb();
    }

    /**
     * Called on an AsyncTask background thread. It returns the rows newest first, optionally
     * filtered. On any exception it logs and returns null, and onPostExecute then leaves the list
     * untouched. Once the cursor is handed to the adapter, the adapter owns it.
     */
    private Cursor readFromDb() {
        try {
            final SQLiteDatabase db = mDbHelper.getDatabase();
            String select = "SELECT * FROM " + NotificationDataContract.NotificationEntry.TABLE_NAME;
            select += searchByProfileID();
            select += " ORDER BY " + NotificationDataContract.NotificationEntry.COLUMN_NAME_NOTIFICATION_DATE + " DESC";
            return db.rawQuery(select, profileIdArgs());
        } catch (Exception e) {
            Logger.ex(TAG, "Failed to get new messages from Database", e);
        }

        return null;
    }

    /**
     * Counts the rows with is_read = 0 through the cursor's getCount. The ORDER BY does not change
     * the count. The value -1 means the query failed, and the caller skips updating the label in
     * that case.
     */
    private int getNumberOfNewMessages() {
        int count = -1;
        try {
            final SQLiteDatabase db = mDbHelper.getDatabase();

            String select = "SELECT * FROM " + NotificationDataContract.NotificationEntry.TABLE_NAME +
                    " WHERE " + NotificationDataContract.NotificationEntry.COLUMN_NAME_IS_READ + "= 0";
            if (mSearchNotificationProfileID != null)
                select += " AND " + NotificationDataContract.NotificationEntry.COLUMN_PROFILE_ID +
                        " = ?";

            select += " ORDER BY " + NotificationDataContract.NotificationEntry.COLUMN_NAME_NOTIFICATION_DATE + " DESC";
            Cursor cursor = db.rawQuery(select, profileIdArgs());
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            Logger.ex(TAG, "Failed to get number of new messages", e);
        }

        return count;
    }

    private String searchByProfileID() {
        // Must stay in step with profileIdArgs: one placeholder exactly when one argument is
        // returned.
        String query = "";
        if (mSearchNotificationProfileID != null) {
            query = " WHERE " + NotificationDataContract.NotificationEntry.COLUMN_PROFILE_ID + " = ?";
        }

        return query;
    }

    // Bind arguments matching the profile placeholder, empty when no profile filter is set
    private String[] profileIdArgs() {
        return mSearchNotificationProfileID != null ? new String[]{mSearchNotificationProfileID} : new String[0];
    }

    private void addToDb(NotificationResponseEntity notificationResponseEntity) {
        // replace inserts the row, or overwrites an existing row with a conflicting key, and
        // returns -1 on failure. The reload is skipped on failure.
        long id = mDbHelper.getDatabase().replace(NotificationDataContract.NotificationEntry.TABLE_NAME, null,
                notificationResponseEntity.toContentValue());
        if (id != -1)
            getDataFromDb();
    }

    private void deleteFromDb(long id) {
        // The id is passed as a bound argument. No reload happens here; the caller's onPostExecute
        // reloads.
        String selection = NotificationDataContract.NotificationEntry._ID + "=?";
        String[] selectionArgs = {String.valueOf(id)};

        mDbHelper.getDatabase().delete(NotificationDataContract.NotificationEntry.TABLE_NAME,
                selection, selectionArgs);
    }

    private void markAsRead(BaseNotification notification) {
        // Already-read notifications cause no write. Otherwise the whole row is rewritten through
        // replace, and the reload refreshes both the row's style and the unread count.
        if (!notification.isRead()) {
            notification.setIsRead(true);
            ContentValues contentValues = notification.toContentValue();

            long id = mDbHelper.getDatabase().replace(NotificationDataContract.NotificationEntry.TABLE_NAME, null, contentValues);
            if (id != -1) {
                getDataFromDb();
            }
        }
    }

    private void getDataFromDb() {
        // Two independent tasks, the list and the unread count. AsyncTask.execute runs them one
        // after another on the default serial executor, and each onPostExecute runs on the main
        // thread.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Cursor> task =
                new AsyncTask<Void, Void, Cursor>() {
                    @Override
                    protected Cursor doInBackground(Void... voids) {
                        return readFromDb();
                    }

                    @Override
                    protected void onPostExecute(Cursor cursor) {
                        // A null cursor means the read failed. A non-empty cursor first fades out
                        // the placeholder and swaps the cursor only when the fade ends. An empty
                        // cursor is swapped at once so the old rows disappear, and then the
                        // placeholder is shown.
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                hideNoNotifications(cursor);
                            } else {
                                updateAdapter(cursor);
                                showNoNotifications();
                            }
                        }
                    }
                };

        task.execute();

        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Integer> getNumberOfNewMessageTask =
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... voids) {
                        return getNumberOfNewMessages();
                    }

                    @Override
                    protected void onPostExecute(Integer integer) {
                        // -1 is the failure value from getNumberOfNewMessages.
                        if (integer != null && integer != -1) {
                            setNewNotificationNumber(integer);
                        }
                    }
                };

        getNumberOfNewMessageTask.execute();
    }

    private void updateAdapter(Cursor cursor) {
        // The first call creates the adapter with flags 0, which disables requery on content
        // changes. Later calls use changeCursor, which closes the previous cursor.
        if (mAdapter == null) {
            mAdapter = new NotificationsAdapter(this, cursor, 0);
            mNotificationListView.setAdapter(mAdapter);
        } else {
            mAdapter.changeCursor(cursor);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void runExitAnimation(Runnable endAction) {
        // Set pivot to top
        mNotificationListView.setPivotY(0.f);
        mHeadlineLayout.setPivotY(0.f);
        mTitleTriangle.setPivotY(mTitleTriangle.getHeight());

        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(mNotificationListView, "ScaleY", 0.f);
        listAnimator.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator headlineAnimator = ObjectAnimator.ofFloat(mHeadlineLayout, "ScaleY", 0.f);
        ObjectAnimator triangleAnimator = ObjectAnimator.ofFloat(mTitleTriangle, "ScaleY", 0.f);

        headlineAnimator.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mDecorView, "alpha", 0.f);

        ObjectAnimator noNotificationAnimator = ObjectAnimator.ofFloat(mNoNotificationLayout, "alpha", 0.f);

        // There are three stages of DURATION each, 750 ms in total: the list shrinks while the
        // placeholder fades; then the headline and triangle shrink together; then the whole window
        // fades out. endAction runs after the last stage.
        AnimatorSet set = new AnimatorSet();
        set.play(headlineAnimator).after(listAnimator);
        set.play(headlineAnimator).with(triangleAnimator);
        set.play(listAnimator).with(noNotificationAnimator);
        set.play(alphaAnimator).after(headlineAnimator);
        set.setDuration(DURATION);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endAction.run();
            }
        });

        set.start();
    }

    /**
     * Called from the first pre-draw pass. It runs in three stages of DURATION each: the window
     * fades in, then the headline grows, then the list grows. The triangle is not scaled here; the
     * intent's pre-draw listener fades it in.
     */
    private void runInAnimation() {
        // Set pivot to top
        mNotificationListView.setPivotY(0.f);
        mHeadlineLayout.setPivotY(0.f);

        // Scale to 0
        mNotificationListView.setScaleY(0.f);
        mHeadlineLayout.setScaleY(0.f);

        mDecorView.setAlpha(0.f);

        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(mNotificationListView, "ScaleY", 1.f);
        listAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator headlineAnimator = ObjectAnimator.ofFloat(mHeadlineLayout, "ScaleY", 1.f);
        headlineAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mDecorView, "alpha", 1.f);

        AnimatorSet set = new AnimatorSet();
        set.play(headlineAnimator).before(listAnimator);

        set.play(alphaAnimator).before(headlineAnimator);
        set.setDuration(DURATION);
        set.start();
    }

    private void setNewNotificationNumber(int numberOfNewMessages) {
        // A count of 1 uses the singular format and counts of 2 or more use the plural format; for
        // example, 3 is formatted with the plural string. A count of 0 hides the label.
        if (numberOfNewMessages > 0) {
            if (numberOfNewMessages == 1) {
                mNewNotificationsNumberFontedTextView.setText(String.format(NEW_NOTIFICATIONS_STRING_FORMAT, numberOfNewMessages));
            } else {
                mNewNotificationsNumberFontedTextView.setText(String.format(NEW_MULTIPLE_NOTIFICATIONS_STRING_FORMAT, numberOfNewMessages));
            }

            if (mNewNotificationsNumberFontedTextView.getVisibility() != View.VISIBLE) {
                mNewNotificationsNumberFontedTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mNewNotificationsNumberFontedTextView.setVisibility(View.GONE);
        }
    }

    private void hideNoNotifications(final Cursor cursor) {
        // A ViewPropertyAnimator keeps its listener across later animate() calls on the same view.
        // That is why both this method and showNoNotifications set their own listener, replacing
        // the other's. Here the adapter swap waits until the fade ends.
        mNoNotificationLayout.animate()
                .alpha(0.f)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mNoNotificationLayout.setVisibility(View.GONE);
                        updateAdapter(cursor);
                    }
                })
                .start();
    }

    private void showNoNotifications() {
        mNoNotificationLayout.animate()
                .alpha(1.f)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The layout is made visible and reset to zero alpha so the fade always
                        // starts from transparent, even after hideNoNotifications set it to GONE.
                        mNoNotificationLayout.setVisibility(View.VISIBLE);
                        mNoNotificationLayout.setAlpha(0f);
                    }
                }).start();
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return "Child notifications screen";
    }

    /**
     * The tag is set by bindView. The notification's action runs first, then its row is marked
     * read.
     */
    private class NotificationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BaseNotification notification = (BaseNotification) v.getTag();
            notification.doAction(NotificationsActivity.this);
            markAsRead(notification);
        }
    }

    /**
     * newView builds each item with its listeners only when the list has no view to reuse.
     * bindView fills content and the tag for every row shown.
     */
    private class NotificationsAdapter extends CursorAdapter {
        public NotificationsAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The entity is read from the cursor's current row and passed through the factory.
            NotificationResponseEntity notificationResponseEntity = NotificationFactory.fromNotificationResponseEntity(NotificationResponseEntity.fromDb(cursor));
            NotificationListItem item = (NotificationListItem) view;
            item.setNotificationRead(notificationResponseEntity.isRead());

            // Stored dates are in seconds and are multiplied by 1000. Because of the two-day
            // transition resolution, notifications older than two days show an absolute date with
            // the weekday, and newer ones show relative text.
            item.setNotificationDate(DateUtils.getRelativeDateTimeString(NotificationsActivity.this,
                    notificationResponseEntity.getNotificationDate() * DateUtils.SECOND_IN_MILLIS,
                    DateUtils.DAY_IN_MILLIS * 2, DateUtils.DAY_IN_MILLIS * 2, DateUtils.FORMAT_SHOW_WEEKDAY).toString());
            NotificationId notificationId = notificationResponseEntity.getNotificationId();
            item.setNotificationIcon(notificationId.getIconRes());
            String notificationBody = notificationResponseEntity.getNotificationBody();

            // An empty or missing body is replaced by a title built from the notification id and
            // its data fields. String.valueOf turns a null child name into "null".
            if (notificationBody == null || notificationBody.isEmpty())
                notificationBody = notificationId.getTitle(getApplicationContext(),
                        String.valueOf(notificationResponseEntity.getChildName()),
                        notificationResponseEntity.getChildGender(),
                        notificationResponseEntity.getData().getType(),
                        notificationResponseEntity.getData().getName(),
                        notificationResponseEntity.getData().getGender(),
                        notificationResponseEntity.getData().getDateSent(),
                        notificationResponseEntity.getData().getSocialType());

            item.setNotificationMessage(notificationBody);
            item.setNotificationImageUrl(notificationResponseEntity.getNotificationUrlImage());
            // Both the click listener and the swipe delete read this tag.
            view.setTag(notificationResponseEntity);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            NotificationListItem view = new NotificationListItem(context, null);
            // Each item gets its own touch listener instance, so downX and shouldClick are kept
            // per view.
            view.setOnTouchListener(new NotificationTouchListener());
            view.setOnClickListener(new NotificationClickListener());
            return view;
        }
    }

    private class NewNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action reloads both the list and the unread count.
            getDataFromDb();
        }
    }

    public enum SwipeDirection {
        RIGHT, LEFT
    }

    /**
     * Thresholds are in raw screen pixels measured from the touch-down point. Example: a 18 px
     * drag stops the list from intercepting but still counts as a click; a 25 px drag springs back
     * with no click; a 350 px drag deletes the row in the drag's direction.
     */
    private class NotificationTouchListener implements View.OnTouchListener {
        float downX;
        private static final float SCROLL_THRESHOLD = 15;
        private static final int CLICK_THRESHOLD = 20;
        private static final int ANIM_DURATION = 200;
        private static final int DELETE_THRESHOLD = 300;
        private final DecelerateInterpolator mInterpolator =
                new DecelerateInterpolator();
        private boolean shouldClick = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    shouldClick = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dX = event.getRawX() - downX;
                    // Keeps the ListView from taking over the gesture as a vertical scroll once
                    // the horizontal drag is clear.
                    if (Math.abs(dX) > SCROLL_THRESHOLD) {
                        v.getParent()
                                .requestDisallowInterceptTouchEvent(true);
                    }
                    if (Math.abs(dX) > CLICK_THRESHOLD) {
                        // Once this is cleared it stays false until the next touch-down. Dragging
                        // out 30 px and back to 5 px therefore gives no click.
                        shouldClick = false;
                    }
                    // The row follows the finger horizontally.
                    v.setTranslationX(dX);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent()
                            .requestDisallowInterceptTouchEvent(false);
                    dX = event.getRawX() - downX;
                    // This listener consumes every event, so the click has to be raised through
                    // performClick here. The row then eases back to its resting position.
                    if (Math.abs(dX) <= CLICK_THRESHOLD && shouldClick) {
                        v.performClick();
                        ObjectAnimator anim =
                                ObjectAnimator.ofFloat(v, "translationX", 0f);
                        anim.setDuration(ANIM_DURATION)
                                .setInterpolator(mInterpolator);
                        anim.start();
                    } else {
                        if (Math.abs(dX) > DELETE_THRESHOLD) {
                            SwipeDirection direction = dX > 0 ? SwipeDirection.RIGHT
                                    : SwipeDirection.LEFT;
                            deleteNotification((NotificationListItem) v, direction);
                        } else {
                            ObjectAnimator anim =
                                    ObjectAnimator.ofFloat(v, "translationX", 0f);
                            anim.setDuration(ANIM_DURATION)
                                    .setInterpolator(mInterpolator);
                            anim.start();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture, for example when the parent takes over, always returns
                    // the row to its resting position.
                    ObjectAnimator anim =
                            ObjectAnimator.ofFloat(v, "translationX", 0f);
                    anim.setDuration(ANIM_DURATION)
                            .setInterpolator(mInterpolator);
                    anim.start();
                    break;
            }
            // Consuming the down event is what lets this listener receive the later move and up
            // events.
            return true;
        }

        private void deleteNotification(final NotificationListItem view, SwipeDirection direction) {
            // The entity comes from the tag set in bindView.
            final NotificationResponseEntity notificationResponseEntity = (NotificationResponseEntity) view.getTag();
            view.startAnimateOut(direction, ANIM_DURATION, mInterpolator,
                    new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // onNotificationDeleted is called only when the swiped row differs
                            // from the last one recorded.
                            if (mDeletedNotificationId != notificationResponseEntity.getDBId())
                                onNotificationDeleted();

                            mDeletedNotificationId = notificationResponseEntity.getDBId();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Delete task
                            final AsyncTask<Void, Void, Void> deleteTask = new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // The entity is stored before its row is deleted. The dialog,
                                    // and with it undo, appears only in onPostExecute, so undo
                                    // always finds the entry.
                                    mNotificationsToBeDeleted.put(notificationResponseEntity.getDBId(), notificationResponseEntity);
                                    deleteFromDb(notificationResponseEntity.getDBId());
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    getDataFromDb();
                                    mNotificationDeleteDialog.showDialog(0, 0, null);
                                    // The list reuses this view for other rows, so its swipe
                                    // offset must be cleared.
                                    view.setTranslationX(0);
                                }
                            };

                            deleteTask.execute();
                        }
                    });
        }
    }

}
