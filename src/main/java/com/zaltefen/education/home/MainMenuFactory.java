/*
 * Builds the slide-menu entry lists for guests and for signed-in members from a fixed pool of menu
 * items, each pairing a numeric id with an icon and a label resource. getMenuItems picks one of
 * two builders by membership. Each builder starts a fresh list, appends its fixed entries, then
 * appends optional entries in a set order, each gated by a boolean resource flag. The two campaign
 * entries are also gated by the runtime Config.menuDisplay settings. The item objects are held in
 * fields, so every list built by one factory holds the same instances.
 */
package com.zaltefen.education.home;

import com.zaltefen.config.App;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;

import java.util.ArrayList;

public class MainMenuFactory {

    /**
     * Ids run from 901 to 918 and no two items share one. Field order does not set menu order;
     * only the add calls in the builders do, so admax (916) sits right after patmax (912) in both
     * lists.
     */
    private MainMenuItem signInItem = new MainMenuItem(901,
                                                       R.drawable.menu_log,
                                                       R.string.slide_menu_signin);

    private MainMenuItem scanItem = new MainMenuItem(902,
                                                     R.drawable.menu_scan,
                                                     R.string.slide_menu_scan);

    private MainMenuItem aisRedeemItem = new MainMenuItem(908,
                                                          R.drawable.ais3g,
                                                          R.string.slide_menu_ais_redeem);

    private MainMenuItem aboutItem = new MainMenuItem(903,
                                                      R.drawable.menu_about,
                                                      R.string.slide_menu_about);

    private MainMenuItem profileItem = new MainMenuItem(904,
                                                        R.drawable.menu_profile,
                                                        R.string.slide_menu_profile);

    /**
     * Logout reuses the sign-in icon and differs from it only by id and label. The two never
     * appear in the same list.
     */
    private MainMenuItem logoutItem = new MainMenuItem(905,
                                                       R.drawable.menu_log,
                                                       R.string.slide_menu_logout);

    private MainMenuItem featureItem = new MainMenuItem(906,
                                                        R.drawable.menu_feature,
                                                        R.string.slide_menu_feature);

    private MainMenuItem libraryItem = new MainMenuItem(907,
                                                        R.drawable.menu_library,
                                                        R.string.slide_menu_library);

    private MainMenuItem termItem = new MainMenuItem(909,
                                                     R.drawable.menu_term,
                                                     R.string.slide_menu_term);

    private MainMenuItem shoppingCartItem = new MainMenuItem(910,
                                                             R.drawable.menu_cart,
                                                             R.string.slide_menu_shoppingcard);

    /**
     * The coin entry reuses the cart icon, so coin and shopping cart look alike and are told apart
     * by label and id.
     */
    private MainMenuItem coinItem = new MainMenuItem(911,
                                                     R.drawable.menu_cart,
                                                     R.string.slide_menu_coin);

    private MainMenuItem patmaxItem = new MainMenuItem(912,
                                                       R.drawable.menu_patmax,
                                                       R.string.slide_menu_patmax);

    private MainMenuItem admaxItem = new MainMenuItem(916,
                                                      R.drawable.menu_admax,
                                                      R.string.slide_menu_admax);

    private MainMenuItem promotionItem = new MainMenuItem(913,
                                                          R.drawable.menu_promotion,
                                                          R.string.slide_menu_promotion);

    private MainMenuItem redeemItem = new MainMenuItem(914,
                                                       R.drawable.menu_redeem,
                                                       R.string.slide_menu_redeem);

    /**
     * Shares its icon with the AIS redeem entry.
     */
    private MainMenuItem downloadAppItem = new MainMenuItem(915,
                                                            R.drawable.ais3g,
                                                            R.string.slide_menu_download_app);

    private MainMenuItem transferRequestItem = new MainMenuItem(917,
                                                                R.drawable.menu_bank_request,
                                                                R.string.slide_menu_tranfer_request);

    private MainMenuItem paymentInfoItem = new MainMenuItem(918,
                                                            R.drawable.menu_paymentinfo,
                                                            R.string.slide_menu_payment_info);

    /**
     * Sign-in and feature always lead the guest list. Every other entry depends on a flag read
     * fresh on each call from App.instance resources, so App.instance must already be set before
     * this is called.
     */
    public ArrayList<MainMenuItem> getGuestMenuItems() {
        ArrayList<MainMenuItem> items = new ArrayList<>();
        items.add(signInItem);
        items.add(featureItem);
        // The null check comes before isPATMAXDisplay, so while Config.menuDisplay is null the
        // campaign entry is left out instead of throwing. A true resource flag alone is not
        // enough.
        if (App.instance.getResources().getBoolean(R.bool.display_menu_campaign_patmax) && Config.menuDisplay != null && Config.menuDisplay.isPATMAXDisplay()) {
            items.add(patmaxItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_campaign_admax) && Config.menuDisplay != null && Config.menuDisplay.isADMAXDisplay()) {
            items.add(admaxItem);
        }
        // The flags below are independent; each one only adds its entry, and turning one off never
        // moves the relative order of the others.
        if (App.instance.getResources().getBoolean(R.bool.display_menu_scan)) {
            items.add(scanItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_goto_market)) {
            items.add(downloadAppItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_payment_info)) {
            items.add(paymentInfoItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_about)) {
            items.add(aboutItem);
        }

        if (App.instance.getResources().getBoolean(R.bool.display_menu_term)) {
            items.add(termItem);
        }

        // With every flag true and menuDisplay allowing both campaigns, the list has 9 entries:
        // sign-in, feature, patmax, admax, scan, download app, payment info, about, term. With
        // every flag false it is just sign-in and feature.
        return items;
    }

    /**
     * Returns a new list on each call, so callers may change it without affecting later calls; the
     * item objects inside are still the shared fields.
     */
    public ArrayList<MainMenuItem> getMenuItems(boolean isMember) {
        return isMember ? getMemberMenuItems() : getGuestMenuItems();
    }

    /**
     * Unlike the guest list, this has no sign-in entry and always includes library. It adds
     * member-only entries such as transfer request, the redeem variants, coin and cart.
     */
    public ArrayList<MainMenuItem> getMemberMenuItems() {
        ArrayList<MainMenuItem> items = new ArrayList<>();
        items.add(featureItem);
        items.add(libraryItem);
        if (App.instance.getResources().getBoolean(R.bool.display_menu_campaign_patmax) && Config.menuDisplay != null && Config.menuDisplay.isPATMAXDisplay()) {
            items.add(patmaxItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_campaign_admax) && Config.menuDisplay != null && Config.menuDisplay.isADMAXDisplay()) {
            items.add(admaxItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_scan)) {
            items.add(scanItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_banktranfer_request)) {
            items.add(transferRequestItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_privilege)) {
            items.add(aisRedeemItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_promotion)) {
            items.add(promotionItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_redeem)) {
            items.add(redeemItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_coin)) {
            items.add(coinItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_cart)) {
            items.add(shoppingCartItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_goto_market)) {
            items.add(downloadAppItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_payment_info)) {
            items.add(paymentInfoItem);
        }
        if (App.instance.getResources().getBoolean(R.bool.display_menu_about)) {
            items.add(aboutItem);
        }

        if (App.instance.getResources().getBoolean(R.bool.display_menu_term)) {
            items.add(termItem);
        }

        // Logout is added unconditionally after all optional entries, so it is always the last
        // item.
        items.add(logoutItem);
        // With every flag true, 16 entries result, from feature through term and then logout. With
        // every flag false, only feature, library and logout remain.
        return items;
    }

}
