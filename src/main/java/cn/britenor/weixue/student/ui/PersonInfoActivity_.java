/*
 * The activity actually launched for the profile screen, built on PersonInfoActivity. It swaps in
 * its own view notifier around the base onCreate so its listener registration goes there, then
 * sets the layout. Setting the layout triggers onViewChanged, which looks up every view by id,
 * attaches listeners that forward to click, and finally calls init. Extras are injected at
 * creation and again whenever setIntent replaces the intent. The nested IntentBuilder_ builds
 * launch intents from a context or a support fragment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.weixue.student.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonInfoActivity_
    extends PersonInfoActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Holds this activity's view-binding listener; it is the current notifier only during
     * super.onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this swap makes this
        // activity's own notifier receive it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so views are bound and init runs only after
        // the base onCreate has restored fileName.
        setContentView(R.layout.person_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies the listeners, so the views are rebound whichever form
     * is used.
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

    public static PersonInfoActivity_.IntentBuilder_ intent(Context context) {
        return new PersonInfoActivity_.IntentBuilder_(context);
    }

    public static PersonInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new PersonInfoActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; T comes from the caller, so a wrong view type fails with a
        // ClassCastException where the result is assigned.
        return ((T) this.findViewById(id));
    }

    /**
     * Binds every view field, attaches a listener only to views present in the layout, and calls
     * init last so init sees bound fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        et_birthday = ((EditText) hasViews.internalFindViewById(R.id.et_birthday));
        iv_headurl = ((ImageView) hasViews.internalFindViewById(R.id.iv_headurl));
        et_office_two = ((TextView) hasViews.internalFindViewById(R.id.et_office_two));
        et_mobile = ((EditText) hasViews.internalFindViewById(R.id.et_mobile));
        et_school = ((EditText) hasViews.internalFindViewById(R.id.et_school));
        et_age = ((EditText) hasViews.internalFindViewById(R.id.et_age));
        et_office = ((TextView) hasViews.internalFindViewById(R.id.et_office));
        et_office_three = ((TextView) hasViews.internalFindViewById(R.id.et_office_three));
        et_sex = ((EditText) hasViews.internalFindViewById(R.id.et_sex));
        tv_back = ((TextView) hasViews.internalFindViewById(R.id.tv_back));
        et_id = ((EditText) hasViews.internalFindViewById(R.id.et_id));
        et_idcardno = ((EditText) hasViews.internalFindViewById(R.id.et_idcardno));
        ll_birthplace = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_birthplace));
        btn_verify = ((Button) hasViews.internalFindViewById(R.id.btn_verify));
        et_realname = ((EditText) hasViews.internalFindViewById(R.id.et_realname));
        if (tv_back != null) {
            tv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoActivity_ .this.click(view);
                }

            }
            );
        }
        if (btn_verify != null) {
            btn_verify.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoActivity_ .this.click(view);
                }

            }
            );
        }
        if (iv_headurl != null) {
            iv_headurl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoActivity_ .this.click(view);
                }

            }
            );
        }
        if (et_sex != null) {
            et_sex.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoActivity_ .this.click(view);
                }

            }
            );
        }
        if (et_birthday != null) {
            et_birthday.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoActivity_ .this.click(view);
                }

            }
            );
        }
        if (et_office != null) {
            et_office.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoActivity_ .this.click(view);
                }

            }
            );
        }
        if (et_office_two != null) {
            et_office_two.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoActivity_ .this.click(view);
                }

            }
            );
        }
        if (et_office_three != null) {
            et_office_three.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonInfoActivity_ .this.click(view);
                }

            }
            );
        }
        // Called last because init starts getData and changes view state, which both need the
        // bound fields.
        init();
    }

    /**
     * Copies CityName only when the key is present, so an intent without it keeps the earlier
     * value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CITY_NAME_EXTRA)) {
                CityName = extras_.getString(CITY_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting keeps CityName in step with a replacement intent.
        injectExtras_();
    }

    public final static String CITY_NAME_EXTRA = "CityName";

    /**
     * Builds an intent for this activity. startForResult prefers the fragment, then an Activity
     * context, and otherwise starts the activity without a result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PersonInfoActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonInfoActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PersonInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                // A non-Activity context cannot receive a result, so requestCode is not used here.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the same key injectExtras_ reads.
         */
        public PersonInfoActivity_ .IntentBuilder_ CityName(String CityName) {
            return super.extra("CityName", CityName);
        }

    }

}
