/*
 * Subclass of DoctorFilesActivity that does the wiring its annotations declare. It copies intent
 * extras into the fields, sets the doctor_files layout, looks up every view, attaches the shared
 * click handler and then calls init. During onCreate it makes its own OnViewChangedNotifier
 * current while registering itself and restores the previous one afterwards. Any setContentView
 * call fires that notifier, which runs onViewChanged. Extras are injected before the layout is
 * set, so init and getData already see uid and the flags. IntentBuilder_ offers a typed way to put
 * the four extras on an intent and start this class.
 */
package cn.britenor.weixue.student.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.weixue.student.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DoctorFilesActivity_
    extends DoctorFilesActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys; they match the field names and the literal keys used by the builder methods
     * below.
     */
    public final static String REGISTER_STATUS_EXTRA = "registerStatus";
    public final static String REALNAME_EXTRA = "realname";
    public final static String IS_MODIFY_EXTRA = "isModify";
    public final static String UID_EXTRA = "uid";
    /**
     * Collects listeners registered during onCreate and is told about each later setContentView
     * call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current, so the registration in init_
        // attaches to it. The previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged and thus init, so the
        // profile request starts here, with extras already injected.
        setContentView(R.layout.doctor_files);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload calls super and then notifies, so any later setContentView rebinds all views
     * and runs init, and with it the profile request, again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builders for launching from a Context or a support Fragment; the fragment form routes
     * results back to that fragment.
     */
    public static DoctorFilesActivity_.IntentBuilder_ intent(Context context) {
        return new DoctorFilesActivity_.IntentBuilder_(context);
    }

    public static DoctorFilesActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new DoctorFilesActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The cast is unchecked: binding a view to a field of the wrong type fails with
     * ClassCastException at the assignment, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    /**
     * Binds every field by id, then attaches listeners only to views that exist, each forwarding
     * to click. init is called last, so it runs with all fields bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        btn_send_msg = ((Button) hasViews.internalFindViewById(R.id.btn_send_msg));
        tv_back = ((TextView) hasViews.internalFindViewById(R.id.tv_back));
        tv_ability = ((TextView) hasViews.internalFindViewById(R.id.tv_ability));
        tv_fans = ((TextView) hasViews.internalFindViewById(R.id.tv_fans));
        tv_hospital = ((TextView) hasViews.internalFindViewById(R.id.tv_hospital));
        tv_realname = ((TextView) hasViews.internalFindViewById(R.id.tv_realname));
        btn_remark = ((Button) hasViews.internalFindViewById(R.id.btn_remark));
        btn_attention = ((Button) hasViews.internalFindViewById(R.id.btn_attention));
        tv_uid = ((TextView) hasViews.internalFindViewById(R.id.tv_uid));
        tv_job = ((TextView) hasViews.internalFindViewById(R.id.tv_job));
        tv_office = ((TextView) hasViews.internalFindViewById(R.id.tv_office));
        ll_attention = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_attention));
        btn_apply_vip = ((Button) hasViews.internalFindViewById(R.id.btn_apply_vip));
        iv_headurl = ((ImageView) hasViews.internalFindViewById(R.id.iv_headurl));
        btn_delete = ((Button) hasViews.internalFindViewById(R.id.btn_delete));
        tv_checkstatus = ((TextView) hasViews.internalFindViewById(R.id.tv_checkstatus));
        tv_honor = ((TextView) hasViews.internalFindViewById(R.id.tv_honor));
        ll_detail = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_detail));
        btn_send_banner = ((Button) hasViews.internalFindViewById(R.id.btn_send_banner));
        // A view missing from the layout leaves its field null and gets no listener, and the null
        // check skips it without failing.
        View view_tv_back = hasViews.internalFindViewById(R.id.tv_back);
        if (view_tv_back!= null) {
            view_tv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DoctorFilesActivity_.this.click(view);
                }

            }
            );
        }
        View view_btn_send_msg = hasViews.internalFindViewById(R.id.btn_send_msg);
        if (view_btn_send_msg!= null) {
            view_btn_send_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DoctorFilesActivity_.this.click(view);
                }

            }
            );
        }
        View view_btn_apply_vip = hasViews.internalFindViewById(R.id.btn_apply_vip);
        if (view_btn_apply_vip!= null) {
            view_btn_apply_vip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DoctorFilesActivity_.this.click(view);
                }

            }
            );
        }
        View view_btn_attention = hasViews.internalFindViewById(R.id.btn_attention);
        if (view_btn_attention!= null) {
            view_btn_attention.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DoctorFilesActivity_.this.click(view);
                }

            }
            );
        }
        View view_btn_delete = hasViews.internalFindViewById(R.id.btn_delete);
        if (view_btn_delete!= null) {
            view_btn_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DoctorFilesActivity_.this.click(view);
                }

            }
            );
        }
        View view_btn_send_banner = hasViews.internalFindViewById(R.id.btn_send_banner);
        if (view_btn_send_banner!= null) {
            view_btn_send_banner.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DoctorFilesActivity_.this.click(view);
                }

            }
            );
        }
        init();
    }

    /**
     * Only keys present overwrite a field; absent keys keep the current value. A new intent
     * without uid, for instance, keeps the old uid. A null bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(REGISTER_STATUS_EXTRA)) {
                registerStatus = extras_.getInt(REGISTER_STATUS_EXTRA);
            }
            if (extras_.containsKey(REALNAME_EXTRA)) {
                realname = extras_.getString(REALNAME_EXTRA);
            }
            if (extras_.containsKey(IS_MODIFY_EXTRA)) {
                isModify = extras_.getBoolean(IS_MODIFY_EXTRA);
            }
            if (extras_.containsKey(UID_EXTRA)) {
                uid = extras_.getString(UID_EXTRA);
            }
        }
    }

    /**
     * Replacing the intent re-injects extras but does not call init, so the profile on screen is
     * not reloaded for a new uid.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DoctorFilesActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when present, startForResult goes through the
         * fragment so the result returns there.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DoctorFilesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as context; a fragment not attached to an activity
            // gives a null context here.
            super(fragment.getActivity(), DoctorFilesActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Three paths: through the fragment, through an Activity context with the stored options,
         * or else a plain startActivity, where requestCode is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining and uses the same key string as the
         * matching constant above.
         */
        public DoctorFilesActivity_.IntentBuilder_ registerStatus(int registerStatus) {
            return super.extra("registerStatus", registerStatus);
        }

        public DoctorFilesActivity_.IntentBuilder_ realname(String realname) {
            return super.extra("realname", realname);
        }

        public DoctorFilesActivity_.IntentBuilder_ isModify(boolean isModify) {
            return super.extra("isModify", isModify);
        }

        public DoctorFilesActivity_.IntentBuilder_ uid(String uid) {
            return super.extra("uid", uid);
        }

    }

}
