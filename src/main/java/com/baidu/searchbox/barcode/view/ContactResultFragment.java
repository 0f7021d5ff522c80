package com.baidu.searchbox.barcode.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.searchbox.barcode.result.AddressBookParsedResult;
import com.baidu.searchbox.barcode.result.EmailIntentSender;
import com.baidu.searchbox.barcode.result.ParsedResult;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;

/**
 * Shows a scanned contact card field by field. A tap on a field searches it, or mails an address;
 * the buttons save the contact, copy or share the fields, and show the raw text.
 */
public class ContactResultFragment extends ResultFragment {

    EmailIntentSender actionHelper;
    ArrayList<ResultButtonHolder> contactFields;
    ScrollView scrollView;

    /**
     * Fragments need a public no-argument constructor.
     */
    public ContactResultFragment() {
    }

    public ContactResultFragment(ParsedResult resultParam) {
        super(resultParam);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        actionHelper = new EmailIntentSender(activity, this.result);
    }

    private void addFields(int label, String[] values, boolean email) {
        if (values != null) {
            for (String value : values) {
                addField(label, value, email);
            }
        }
    }

    private void addField(int label, String value, boolean email) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ResultButtonHolder holder = new ResultButtonHolder();
        holder.valueText = value;
        holder.labelText = getString(label);
        if (email) {
            holder.detailText = getString(R.string.barcode_send_mail);
            holder.clickListener = new ResultUrlSearchListener(this, value);
        } else {
            holder.detailText = getString(R.string.barcode_search);
            holder.clickListener = new ResultSearchListener(this, value);
        }
        contactFields.add(holder);
    }

    private void buildFields() {
        contactFields = new ArrayList<ResultButtonHolder>();
        if (!(this.result instanceof AddressBookParsedResult)) {
            return;
        }
        AddressBookParsedResult card = (AddressBookParsedResult) this.result;
        addFields(R.string.barcode_contact_name, card.getNames(), false);
        addField(R.string.barcode_contact_title, card.getTitle(), false);
        addField(R.string.barcode_contact_org, card.getOrg(), false);
        addFields(R.string.barcode_contact_phone, card.getPhoneNumbers(), false);
        addFields(R.string.barcode_contact_email, card.getEmails(), true);
        addFields(R.string.barcode_contact_address, card.getAddresses(), false);
        addFields(R.string.barcode_contact_url, card.getUrls(), false);
        addField(R.string.barcode_contact_note, card.getNote(), false);
    }

    /**
     * One "label: value" line a field.
     */
    String formatFields(ArrayList<ResultButtonHolder> fields) {
        StringBuilder sb = new StringBuilder();
        for (ResultButtonHolder holder : fields) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(holder.labelText).append(": ").append(holder.valueText);
        }
        return sb.toString();
    }

    /**
     * Opens the system's new-contact screen filled with the card.
     */
    void saveContact() {
        FragmentActivity activity = getActivity();
        if (activity == null || !(this.result instanceof AddressBookParsedResult)) {
            return;
        }
        AddressBookParsedResult card = (AddressBookParsedResult) this.result;
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        putFirst(intent, ContactsContract.Intents.Insert.NAME, card.getNames());
        putFirst(intent, ContactsContract.Intents.Insert.PHONE, card.getPhoneNumbers());
        putFirst(intent, ContactsContract.Intents.Insert.EMAIL, card.getEmails());
        putFirst(intent, ContactsContract.Intents.Insert.POSTAL, card.getAddresses());
        if (card.getOrg() != null) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, card.getOrg());
        }
        if (card.getTitle() != null) {
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, card.getTitle());
        }
        if (card.getNote() != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NOTES, card.getNote());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void putFirst(Intent intent, String key, String[] values) {
        if (values != null && values.length > 0 && values[0] != null) {
            intent.putExtra(key, values[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.barcode_contact_result, null);
        scrollView = (ScrollView) rootView.findViewById(R.id.contact_scroll);
        LinearLayout fieldsView = (LinearLayout) rootView.findViewById(R.id.contact_fields);

        buildFields();
        for (ResultButtonHolder holder : contactFields) {
            View row = inflater.inflate(R.layout.barcode_contact_field, fieldsView, false);
            ((TextView) row.findViewById(R.id.contact_field_label)).setText(holder.labelText);
            ((TextView) row.findViewById(R.id.contact_field_value)).setText(holder.valueText);
            ((TextView) row.findViewById(R.id.contact_field_detail)).setText(holder.detailText);
            row.setOnClickListener(holder.clickListener);
            fieldsView.addView(row);
        }

        rootView.findViewById(R.id.save_contact).setOnClickListener(new ContactSendListener(this));
        rootView.findViewById(R.id.copy_zone).setOnClickListener(new ContactCopyListener(this));
        rootView.findViewById(R.id.share_zone).setOnClickListener(new ContactBookmarkListener(this));
        rootView.findViewById(R.id.raw_toggle).setOnClickListener(new RawContentToggleListener(this));
        return rootView;
    }
}
