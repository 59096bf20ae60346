/*
 * Lists the stored children whose record carries a device id and lets the user deactivate one.
 * onCreate fills an ArrayAdapter once from the local child table through readDevices. A tap goes
 * to confirmDeactivate, whose Yes button calls deactivate, which queues a delete request. The
 * adapter, empty view and progress bar are shared by these steps: the progress bar is shown when
 * the request starts and hidden on each of its three outcomes, and the list and empty view change
 * only when the server reports success.
 */
package com.ixrania.surfie.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.DeleteDeviceRequest;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.DeleteDeviceResponse;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;

import java.util.ArrayList;

/**
 * The children's protected devices, as the home screen last stored them. Tapping one asks
 * whether to deactivate it and then removes it on the server (DeleteDevice.py).
 */
public class DeviceListActivity extends BaseActivity {
    private ArrayAdapter<ChildDataResponseEntity> mAdapter;
    private TextView mEmptyView;
    private ProgressBar mProgressBar;

    @Override
    protected String getScreenName() {
        return "Device list screen";
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.device_list_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        ListView listView = findViewById(R.id.deviceList);
        mEmptyView = findViewById(R.id.deviceListEmpty);
        mProgressBar = findViewById(R.id.deviceListProgressbar);

        mAdapter = new ArrayAdapter<ChildDataResponseEntity>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, readDevices()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // text1 is given as the adapter's text field, so super.getView first writes the
                // item's toString there; the lines below overwrite it with the device name and put
                // the child name in text2.
                View view = super.getView(position, convertView, parent);
                ChildDataResponseEntity child = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(child.getDeviceName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(child.getName());
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        // A tap never deletes directly; it only opens the confirmation dialog for that entry.
        listView.setOnItemClickListener((parent, view, position, id) -> confirmDeactivate(mAdapter.getItem(position)));
        // Set here from the initial contents and again after each removal, so the empty text shows
        // exactly when no device remains.
        mEmptyView.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The stored children that have a device.
     */
    private ArrayList<ChildDataResponseEntity> readDevices() {
        ArrayList<ChildDataResponseEntity> devices = new ArrayList<>();
        Cursor cursor = ChildDataDbHelper.getInstance(getApplicationContext()).getDatabase()
                .rawQuery("SELECT * FROM " + ChildDataDbHelper.TABLE_NAME, null);
        try {
            while (cursor.moveToNext()) {
                ChildDataResponseEntity child = ChildDataResponseEntity.fromDb(cursor);
                // Children whose device id is null or empty are skipped, since there is nothing to
                // deactivate for them.
                if (child.getDeviceId() != null && !child.getDeviceId().isEmpty()) {
                    devices.add(child);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when fromDb throws on a row.
            cursor.close();
        }
        return devices;
    }

    private void confirmDeactivate(ChildDataResponseEntity device) {
        // Cancel passes an empty handler, so it only closes the dialog.
        DialogCreator.showGeneralMessageDialog(this,
                getString(R.string.device_list_deactivate_question, device.getDeviceName()),
                getString(R.string.yes), getString(R.string.mobile_dialog_cancel),
                v -> deactivate(device), v -> {
                });
    }

    private void deactivate(ChildDataResponseEntity device) {
        // Stays visible until one of the three callbacks below hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        ResponseListener<DeleteDeviceResponse> listener = new ResponseListener<DeleteDeviceResponse>() {
            @Override
            public void onGoodResponse(DeleteDeviceResponse response) {
                mProgressBar.setVisibility(View.GONE);
                // The entry leaves the list only after the server confirms; on a bad response or a
                // network error it stays and can be tried again.
                mAdapter.remove(device);
                mEmptyView.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                Toast.makeText(DeviceListActivity.this, getString(R.string.device_list_deactivated), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {
                mProgressBar.setVisibility(View.GONE);
                DialogCreator.showErrorDialog(DeviceListActivity.this, status.getString(DeviceListActivity.this));
            }
        };
        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The base listener shows the error dialog; this override only adds hiding the
                // progress bar.
                super.onErrorResponse(volleyError);
                mProgressBar.setVisibility(View.GONE);
            }
        };
        // A numeric device id is sent as an Integer, anything else as the original string: "42"
        // becomes 42, while "a1", " 42" with a space, or "2147483648", which overflows int, all
        // fail parseInt and go as text.
        Object psDeviceId;
        try {
            psDeviceId = Integer.parseInt(device.getDeviceId());
        } catch (NumberFormatException e) {
            psDeviceId = device.getDeviceId();
        }
        // Built against the DEV prefix with the product id, the current account and the device id
        // from above.
        Communicator.getInstance().addToRequestQueue(new DeleteDeviceRequest<>(
                DeleteDeviceResponse.class, listener, errorListener, IxraNiaApplication.getContext(), BaseRequest.UrlPrefix.DEV)
                .setData(IxraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().getAccount(), psDeviceId)
                .getRequest());
    }
}
