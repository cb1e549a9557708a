/*
 * Shows a contact screen as a dialog fragment whose two telephone text views become tappable phone
 * links. The back button and the next text both close the screen through one path. That path looks
 * the fragment up by its simple class name tag. If the tag lookup finds it, the newest back stack
 * entry is popped, or the fragment is removed when the stack is empty; otherwise the dialog window
 * is dismissed.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsanor.android.BaseDialogFragment;
import com.belsanor.android.R;

public class DialogFragmentContactUs extends BaseDialogFragment {

    public static DialogFragmentContactUs newInstance() {
        return new DialogFragmentContactUs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_contact_us, container, false);
        setTitleBarWithBack(rootView, R.string.title_activity_contact_us);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        TextView usContactTelephone = (TextView) v.findViewById(R.id.us_contact_t);
        // Linkify wraps text that looks like a phone number in a tel: link, so a tap on it opens a
        // dialer.
        Linkify.addLinks(usContactTelephone, Linkify.PHONE_NUMBERS);

        TextView outsideUsTelephone = (TextView) v.findViewById(R.id.out_of_us_contact_t);
        Linkify.addLinks(outsideUsTelephone, Linkify.PHONE_NUMBERS);
        // Both controls share this fragment as their listener, and onClick tells them apart by id.
        v.findViewById(R.id.tv_next).setOnClickListener(this);
        v.findViewById(R.id.ibtn_prev).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; only the two ids below close the screen here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibtn_prev:
            case R.id.tv_next:
                dismissDialogFragment();
                break;

            default:
                break;
        }
    }

    private void dismissDialogFragment() {
        DialogFragmentContactUs dialog =(DialogFragmentContactUs)  getActivity().getSupportFragmentManager().findFragmentByTag(DialogFragmentContactUs.class.getSimpleName());
        if (dialog != null) {
            FragmentManager fragmentManager = getActivity()
                    .getSupportFragmentManager();
            // popBackStackImmediate pops the newest entry at once rather than scheduling it.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager()
                        .popBackStackImmediate();
            } else {
                fragmentManager.beginTransaction().remove(dialog)
                        .commit();
            }
        } else {
            // Reached when nothing was added under the class name tag, so the window itself is
            // closed.
            getDialog().dismiss();
        }
    }
}
