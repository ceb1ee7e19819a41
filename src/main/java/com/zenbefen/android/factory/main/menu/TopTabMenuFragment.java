package com.zenbefen.android.factory.main.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * The main screen's top tab menu: a tab per configured module whose ui names a fragment of the
 * app, com.zenbefen.android.factory.&lt;ui&gt;Fragment, and the selected module's fragment under
 * the tabs. A module without such a fragment has no tab.
 */
public class TopTabMenuFragment extends Fragment {

    private LinearLayout tabBar;
    private String currentSign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_tab_menu, container, false);
        tabBar = (LinearLayout) view.findViewById(R.id.top_tab_bar);
        for (final Map<String, String> module : ConfigureUtils.module_list) {
            if (fragmentClass(module.get("ui")) == null) {
                continue;
            }
            TextView tab = (TextView) inflater.inflate(R.layout.top_tab_item, tabBar, false);
            tab.setText(module.get("name"));
            // The tag is the module's sign, which showModule matches.
            tab.setTag(module.get("uniqueid"));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModule((String) v.getTag());
                }
            });
            tabBar.addView(tab);
        }
        // Keeps a sign that switchModualBySign set before the view existed. Otherwise the first
        // tab is chosen, and with no tabs nothing is shown.
        if (currentSign == null && tabBar.getChildCount() > 0) {
            currentSign = (String) tabBar.getChildAt(0).getTag();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Run here, once the view and tabs exist, to show the pending or first module.
        if (currentSign != null) {
            showModule(currentSign);
        }
    }

    /**
     * Selects the module whose sign the bundle's "sign" names; a bundle without one, or one of a
     * module without a tab, changes nothing.
     */
    public void switchModualBySign(Bundle bundle) {
        String sign = bundle == null ? null : bundle.getString("sign");
        if (TextUtils.isEmpty(sign) || ConfigureUtils.getModuleData(sign) == null
                || fragmentClass(ConfigureUtils.getModuleData(sign).get("ui")) == null) {
            return;
        }
        // Before the view exists, the sign is only remembered and shown in onActivityCreated.
        if (tabBar == null) {
            currentSign = sign;
        } else {
            showModule(sign);
        }
    }

    private void showModule(String sign) {
        currentSign = sign;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            tab.setSelected(sign.equals(tab.getTag()));
        }
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.top_tab_content);
        // The sign is the fragment's tag, so reselecting the shown module keeps its fragment and
        // state.
        if (fragment != null && sign.equals(fragment.getTag())) {
            return;
        }
        Fragment module = createModuleFragment(ConfigureUtils.getModuleData(sign).get("ui"));
        if (module != null) {
            Bundle arguments = new Bundle();
            arguments.putString("sign", sign);
            module.setArguments(arguments);
            // Allows the change after the state is saved, at the cost of losing it on restore.
            getChildFragmentManager().beginTransaction().replace(R.id.top_tab_content, module, sign)
                    .commitAllowingStateLoss();
        } else if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private static boolean hasTab(Map<String, String> module) {
        return module != null && !TextUtils.isEmpty(module.get("ui"));
    }

    /** The module's fragment, or null where this app holds none of that name. */
    private Fragment createModuleFragment(String ui) {
        try {
            // Needs a public no-argument constructor. Any failure, including a class that isn't a
            // Fragment, gives null.
            return (Fragment) fragmentClass(ui).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /** The fragment class that the module's ui names, or null where this app holds none. */
    private static Class<?> fragmentClass(String ui) {
        try {
            // For example, ui "News" names com.zenbefen.android.factory.NewsFragment.
            return Class.forName("com.zenbefen.android.factory." + ui + "Fragment");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
