/*
 * Wraps libphonenumber to read, classify and normalize phone numbers and to list supported
 * regions. The device number comes from the current activity's telephony service and the region
 * from the locale. sanitizePhoneNumber is the shared step: it formats a number to E.164 and
 * returns input it cannot parse unchanged.
 */
package com.solnelix.bebo.Utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.solnelix.bebo.LifeCycleConsts;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class PhoneUtils {

    public static String getDevicePhoneNumber() {
        return PhoneUtils.getDevicePhoneNumber( true );
    }

    public static String getDevicePhoneNumber(boolean sanitize){
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) LifeCycleConsts.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number may return null or an empty string when the number is not available from
        // the SIM.
        String phone_number = mTelephonyMgr.getLine1Number();
        if ( sanitize ) {
            String region = getDeviceRegion();
            phone_number = PhoneUtils.sanitizePhoneNumber(phone_number, region);
        }
        return phone_number;
    }

    public static String getDeviceRegion() {
        // The country part of the current locale, e.g. US for en_US. parse uses it as the default
        // region for numbers without a + prefix.
        return LifeCycleConsts.getContext().getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Returns the type name, such as MOBILE or FIXED_LINE, or null when parsing fails.
     * country_code is a calling code, which is mapped to a region first.
     */
    public static String getPhoneNumberType(String number, int country_code) {
        PhoneNumberUtil.PhoneNumberType type = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            String region = phoneUtil.getRegionCodeForCountryCode(country_code);
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(number, region);
            type = phoneUtil.getNumberType(numberProto);
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
        return (type != null) ? type.toString() : null;
    }

    public static int getCountryCodeFromPhoneNumber(String phone_number, String region) {
        // Stays 0 when parsing fails, so 0 means unknown.
        int countryCode = 0;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phone_number, region);
            countryCode = numberProto.getCountryCode();
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
        return countryCode;
    }


    public static String sanitizePhoneNumber(String number, int country_code){
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // Maps a calling code to its main region, e.g. 44 to GB; libphonenumber yields ZZ for an
        // unknown code.
        String region = phoneUtil.getRegionCodeForCountryCode(country_code);
        return sanitizePhoneNumber(number, region);
    }

    public static String sanitizePhoneNumber(String number, String region) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(number, region);
            // The returned type is discarded.
            phoneUtil.getNumberType(numberProto);
            // E.164 is a plus sign, the country code and the national number with no spaces, so a
            // US number becomes +1 followed by ten digits.
            number = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
        }
        return number;
    }

    public static String[] getCountries(){
        Set<String> set = PhoneNumberUtil.getInstance().getSupportedRegions() ;
        // The set's iteration order decides the order, and countries[i] is the English name for
        // regions[i].
        String[] regions = set.toArray(new String[set.size()]);
        String[] countries = new String[regions.length];
        for(int i = 0; i < regions.length; i++) {
            Locale locale = new Locale("en", regions[i]);

            countries[i] = locale.getDisplayCountry();
        }

        return countries;
    }

    public static HashMap<String, String> countryToRegionMap(){
        HashMap<String, String> map = new HashMap<>();
        Set<String> set = PhoneNumberUtil.getInstance().getSupportedRegions() ;
        String[] regions = set.toArray(new String[set.size()]);
        for(int i = 0; i < regions.length; i++) {
            Locale locale = new Locale("en", regions[i]);
            // Keyed by English display name, so if two regions share a name, the later one
            // overwrites the earlier.
            map.put(locale.getDisplayCountry(), regions[i]);
        }

        return map;
    }

}
