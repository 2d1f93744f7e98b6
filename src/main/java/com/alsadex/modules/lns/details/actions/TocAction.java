/*
 * Table-of-contents action for an entity. validate loads the entity's sections, and addToMenu
 * turns them into an always-visible submenu with one item per section. Tapping an item posts a
 * SectionEvent for that section on the default EventBus. perform does nothing, so the submenu is
 * the only way this action acts.
 */
package com.alsadex.modules.lns.details.actions;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.LnsModuleData;
import de.greenrobot.event.EventBus;
import com.alsadex.models.LnsSection;
import com.alsadex.utils.CollectionUtils;

import java.util.List;

public class TocAction extends BaseLnsAction {
    private List<LnsSection> sections;

    @Override
    protected void parseParams(String params) {}

    @Override
    protected void validate() {
        // May leave sections empty or null. addToMenu checks for both and then adds no submenu.
        sections = LnsModuleData.listSections(getEntity().getId());
    }

    @Override
    public CharSequence getTitle() {
        return "Table of Content";
    }

    @Override
    public void perform() {
    }

    @Override
    public int getResId() {
        return resolveThemeAttr(R.attr.ic_action_sections);
    }

    public void addToMenu(Menu menu, int groupId) {
        if(!CollectionUtils.isEmpty(sections)) {
            // The submenu takes the action's priority as its order and uses groupId as its item
            // id.
            SubMenu subMenu = menu.addSubMenu(Menu.NONE, groupId, getAction().getPrio(), getTitle());
            subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            subMenu.setHeaderIcon(getResId());
            subMenu.setHeaderTitle(getTitle());
            subMenu.setIcon(getResId());

            for (LnsSection section : sections) {
                subMenu.add(section.getName()).setOnMenuItemClickListener(new SectionMenuClickListener(section));
            }
        }
    }

    /**
     * Holds the section chosen for one menu item. Returning true marks the click as handled.
     */
    class SectionMenuClickListener implements MenuItem.OnMenuItemClickListener {
        private LnsSection section;

        SectionMenuClickListener(LnsSection section) {
            this.section = section;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            EventBus.getDefault().post(new TocAction.SectionEvent(section));
            return true;
        }
    }

    /**
     * An inner, non-static class, so each instance also keeps a reference to the TocAction that
     * created it.
     */
    public class SectionEvent {
        private LnsSection section;

        public SectionEvent(LnsSection section) {
            this.section = section;
        }

        public LnsSection getSection() {
            return section;
        }

    }
}
