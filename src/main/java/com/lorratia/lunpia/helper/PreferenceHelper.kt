/*
 * Stores login state and per-user values in app-private SharedPreferences through static companion
 * functions. Callers pass a Context on each call, and nothing is cached between calls. Values are
 * kept in three files: one for the first-launch flag, one for the last user's numeric id, and one
 * for the profile and saved ids. setDataUser writes the profile in one batch, the single-field
 * setters change parts of it, and clearDataUser wipes only the profile file.
 */
package com.lorratia.lunpia.helper

import android.content.Context
import android.content.Context.MODE_PRIVATE

class PreferenceHelper {
    companion object {
        /**
         * The first-time flag and the last user id have their own files, so clearDataUser can
         * reset the profile without touching them.
         */
        private const val PREF_USER = "prefUser"
        private const val PREF_FIRST_TIME = "prefFirstTime"
        private const val PREF_LAST_USER = "prefLastUser"

        private const val FIRST_TIME = "firstTime"
        private const val LAST_USER = "lastUser"

        private const val IS_LOGIN = "isLogin"
        private const val ID_USER = "idUser"
        private const val EMAIL_USER = "emailUser"
        private const val NAME_USER = "nameUser"
        private const val PIC_USER = "picUser"
        private const val UID_USER = "uidUser"
        private const val PLACE_USER = "placeUser"
        private const val EVENT_USER = "eventUser"
        private const val IKLAN_USER = "iklanUser"
        private const val IS_PANITIA = "isPanitia"
        private const val TICKET_MUSEUM_USER = "ticketMuseumUser"

        private const val NUMBER_ASTRAPAY = "numberAstraPay"

        /**
         * This only ever stores false, and nothing here writes true back. After one call,
         * getFirstTime returns false from then on.
         */
        fun setFirstTime(context: Context) {
            val pref = context.getSharedPreferences(PREF_FIRST_TIME, MODE_PRIVATE)
            pref.edit().putBoolean(FIRST_TIME, false).apply()
        }

        /**
         * Returns true while the key is absent, which means setFirstTime has never run.
         */
        fun getFirstTime(context: Context): Boolean {
            val pref = context.getSharedPreferences(PREF_FIRST_TIME, MODE_PRIVATE)
            return pref.getBoolean(FIRST_TIME, true)
        }

        /**
         * A null id writes nothing, so the previously stored value stays.
         */
        fun setLastUser(context: Context, id: Int?) {
            id?.let {
                val pref = context.getSharedPreferences(PREF_LAST_USER, MODE_PRIVATE)
                pref.edit().putInt(LAST_USER, it).apply()
            }
        }

        fun getLastUser(context: Context): Int {
            val pref = context.getSharedPreferences(PREF_LAST_USER, MODE_PRIVATE)
            return pref.getInt(LAST_USER, 0)
        }

        /**
         * Writes all ten profile fields in one editor with one apply, so readers in this process
         * see them together. A null string removes that key, so its getter falls back to its
         * default; for example, a null email reads back as "-".
         */
        fun setDataUser(context: Context, islogin: Boolean, id: String?, name: String?, email: String?, pic: String?, uid: String?, place: String?, iklan: String?, event: String?, panitia: String?) {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            pref.edit()
                .putBoolean(IS_LOGIN, islogin)
                .putString(ID_USER, id)
                .putString(NAME_USER, name)
                .putString(EMAIL_USER, email)
                .putString(PIC_USER, pic)
                .putString(UID_USER, uid)
                .putString(PLACE_USER, place)
                .putString(IKLAN_USER, iklan)
                .putString(EVENT_USER, event)
                .putString(IS_PANITIA, panitia)
                .apply()
        }

        /**
         * Removes every key in the profile file, including ticketMuseumUser and numberAstraPay,
         * which setDataUser never writes. The first-time flag and the last user id live in other
         * files and survive.
         */
        fun clearDataUser(context: Context) {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            pref.edit().clear().apply()
        }

        fun getIsLogin(context: Context): Boolean {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            return pref.getBoolean(IS_LOGIN, false)
        }

        /**
         * With a null context there is no file to read, so this returns null instead of the "0"
         * default. The other nullable-context setters do nothing in that case.
         */
        fun getIdUser(context: Context?): String? {
            val pref = context?.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            return pref?.getString(ID_USER, "0")
        }

        /**
         * Email, picture and name fall back to "-" when the key is absent. The id-style getters
         * fall back to "0".
         */
        fun getEmailUser(context: Context): String? {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            return pref.getString(EMAIL_USER, "-")
        }

        fun getPicUser(context: Context): String? {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            return pref.getString(PIC_USER, "-")
        }

        fun setPicUser(context: Context?, pic: String?) {
            val prefs = context?.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            prefs?.edit()?.putString(PIC_USER, pic)?.apply()
        }

        fun getNamaUser(context: Context?): String? {
            val pref = context?.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            return pref?.getString(NAME_USER, "-")
        }

        fun setNamaUser(context: Context?, nama: String?) {
            val pref = context?.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            pref?.edit()?.putString(NAME_USER, nama)?.apply()
        }

        /**
         * Stored as a String, not a Boolean, and reads "0" when unset.
         */
        fun getIsPanitia(context: Context?): String? {
            val pref = context?.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            return pref?.getString(IS_PANITIA, "0")
        }

        fun setIsPanitia(context: Context?, value: String?) {
            val pref = context?.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            pref?.edit()?.putString(IS_PANITIA, value)?.apply()
        }

        /**
         * Each favorite pair keeps one string under its own key, and a set replaces the previous
         * value rather than appending to it.
         */
        fun getPlaceFavorite(context: Context): String? {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            return pref.getString(PLACE_USER, "0")
        }

        fun setPlaceFavorite(context: Context, id: String) {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            pref.edit().putString(PLACE_USER, id).apply()
        }

        fun getEventFavorite(context: Context?): String? {
            val pref = context?.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            return pref?.getString(EVENT_USER, "0")
        }

        fun setEventFavorite(context: Context?, id: String) {
            val pref = context?.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            pref?.edit()?.putString(EVENT_USER, id)?.apply()
        }

        fun getIklanFavorite(context: Context): String? {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            return pref.getString(IKLAN_USER, "0")
        }

        fun setIklanFavorite(context: Context, id: String) {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            pref.edit().putString(IKLAN_USER, id).apply()
        }

        /**
         * Only this pair touches the key, and setDataUser leaves it alone. So it keeps its value
         * across a new login until clearDataUser runs.
         */
        fun getTicketMuseumFavorite(context: Context): String? {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            return pref.getString(TICKET_MUSEUM_USER, "0")
        }

        fun setTicketMuseumFavorite(context: Context, id: String) {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            pref.edit().putString(TICKET_MUSEUM_USER, id).apply()
        }

        /**
         * Kept in the profile file, so after clearDataUser this returns "0".
         */
        fun getNumbarAstraPay(context: Context): String? {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            return pref.getString(NUMBER_ASTRAPAY, "0")
        }

        fun setNumbarAstraPay(context: Context, s: String) {
            val pref = context.getSharedPreferences(PREF_USER, MODE_PRIVATE)
            pref.edit().putString(NUMBER_ASTRAPAY, s).apply()
        }
    }
}
