/*
 * Concrete subclass of OrderActivity that does its wiring. Before super.onCreate it copies five
 * string extras from the launching intent into the parent's fields. Setting the layout then fires
 * a view-change notification, and its handler looks up the parent's views by id, sends their
 * clicks to click(), and finally calls init(). This order means init always sees both extras and
 * views. IntentBuilder_ writes the same extra keys so callers can launch the screen with typed
 * setters.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.weixue.student.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Class that is actually started, usually through intent(...). It fills OrderActivity's annotated
 * fields and forwards the four clickable views to click.
 */
public final class OrderActivity_
    extends OrderActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_ (read) and IntentBuilder_ (write); renaming one side breaks the
     * other.
     */
    public final static String REALNAME_EXTRA = "realname";
    public final static String HEAD_URL_EXTRA = "headUrl";
    public final static String TYPE_EXTRA = "type";
    public final static String DOCTOR_UID_EXTRA = "doctorUid";
    public final static String EXPERT_EXTRA = "expert";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this instance's notifier is the current one, so
        // registerOnViewChangedListener attaches this activity to it. The earlier notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate and before any layout is set, so init can read
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Through the override below, this call notifies the view change, which leads to
        // onViewChanged and then init.
        setContentView(R.layout.order_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload notifies. Setting a new layout later therefore repeats view
     * lookup, click wiring and init.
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

    public static OrderActivity_ .IntentBuilder_ intent(Context context) {
        return new OrderActivity_ .IntentBuilder_(context);
    }

    public static OrderActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new OrderActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    /**
     * Each field is looked up by its matching id. An id absent from the layout leaves the field
     * null, and no click listener is attached for it.
     */
    public void onViewChanged(HasViews hasViews) {
        btn_sure = ((Button) hasViews.internalFindViewById(R.id.btn_sure));
        btn_declined = ((Button) hasViews.internalFindViewById(R.id.btn_declined));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tv_back = ((TextView) hasViews.internalFindViewById(R.id.tv_back));
        tv_expert = ((TextView) hasViews.internalFindViewById(R.id.tv_expert));
        et_description = ((EditText) hasViews.internalFindViewById(R.id.et_description));
        tv_realname = ((TextView) hasViews.internalFindViewById(R.id.tv_realname));
        lv_order = ((ListView) hasViews.internalFindViewById(R.id.lv_order));
        iv_headurl = ((ImageView) hasViews.internalFindViewById(R.id.iv_headurl));
        btn_add_time = ((Button) hasViews.internalFindViewById(R.id.btn_add_time));
        if (tv_back!= null) {
            tv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderActivity_.this.click(view);
                }

            }
            );
        }
        if (btn_sure!= null) {
            btn_sure.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderActivity_.this.click(view);
                }

            }
            );
        }
        if (btn_declined!= null) {
            btn_declined.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderActivity_.this.click(view);
                }

            }
            );
        }
        if (btn_add_time!= null) {
            btn_add_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderActivity_.this.click(view);
                }

            }
            );
        }
        // Called last because init uses tv_realname, lv_order and the other views bound above.
        init();
    }

    /**
     * Only keys that are present overwrite fields. Without an extras bundle, all fields keep their
     * previous values (null on first creation).
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(REALNAME_EXTRA)) {
                realname = extras_.getString(REALNAME_EXTRA);
            }
            if (extras_.containsKey(HEAD_URL_EXTRA)) {
                headUrl = extras_.getString(HEAD_URL_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(DOCTOR_UID_EXTRA)) {
                doctorUid = extras_.getString(DOCTOR_UID_EXTRA);
            }
            if (extras_.containsKey(EXPERT_EXTRA)) {
                expert = extras_.getString(EXPERT_EXTRA);
            }
        }
    }

    /**
     * A replaced intent re-reads extras into the fields but does not refresh the views that init
     * already filled.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder that puts the five string extras under the keys above before starting this
     * activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderActivity_.class);
        }

        /**
         * Uses the fragment's activity as context and keeps the fragment so the result is
         * delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), OrderActivity_.class);
            fragmentSupport_ = fragment;
        }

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

        public OrderActivity_ .IntentBuilder_ realname(String realname) {
            return super.extra(REALNAME_EXTRA, realname);
        }

        public OrderActivity_ .IntentBuilder_ headUrl(String headUrl) {
            return super.extra(HEAD_URL_EXTRA, headUrl);
        }

        public OrderActivity_ .IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public OrderActivity_ .IntentBuilder_ doctorUid(String doctorUid) {
            return super.extra(DOCTOR_UID_EXTRA, doctorUid);
        }

        public OrderActivity_ .IntentBuilder_ expert(String expert) {
            return super.extra(EXPERT_EXTRA, expert);
        }

    }

}
