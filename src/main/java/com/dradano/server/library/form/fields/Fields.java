/*
 * Fields holds the constants that name every setting and choice, each built once when the class
 * loads. A Field<FieldValue> keeps a FieldValue as its default, while a Field<String> keeps the
 * raw id. Since FieldValue.toString returns its id, both kinds of default print the same way as a
 * stored list value. A summary resource of 0 makes getSummary return null, so that row shows no
 * helper text.
 */
package com.dradano.server.library.form.fields;

import com.dradano.server.library.R;
import com.dradano.server.library.server.ServerControlNetwork;
import com.dradano.server.library.service.documentchooser.DocumentChooserResult;

/**
 * Every named value of the application: preference keys, list choices and form fields. The names
 * and ids are stored, so changing them loses saved settings.
 */
public final class Fields {

    /**
     * Only holds constants, so no instance is ever made.
     */
    private Fields() {}

    /**
     * Off until the user turns it on, since the default is false.
     */
    public static final Field<Boolean> START_ON_BOOT =
            new Field<>("start_on_boot", R.string.field_start_on_boot, R.string.field_start_on_boot_summary, false);

    /**
     * The id "sqlite" is the default of LOGS_BACKEND.
     */
    public static final FieldValue LOG_BACKEND_SQLITE =
            new FieldValue("sqlite", R.string.field_log_backend_sqlite);
    public static final FieldValue LOG_BACKEND_SQLITE_EXTERNAL_CACHE_DIR =
            new FieldValue("sqlite_external_cache_dir", R.string.field_log_backend_sqlite_external_cache_dir);
    public static final FieldValue LOG_BACKEND_SQLITE_DATA_LOGS =
            new FieldValue("sqlite_data_logs", R.string.field_log_backend_sqlite_data_logs);
    public static final FieldValue LOG_BACKEND_TXT =
            new FieldValue("txt", R.string.field_log_backend_txt);
    public static final FieldValue LOG_BACKEND_TXT_EXTERNAL_CACHE_DIR =
            new FieldValue("txt_external_cache_dir", R.string.field_log_backend_txt_external_cache_dir);
    public static final FieldValue LOG_BACKEND_TXT_DATA_LOGS =
            new FieldValue("txt_data_logs", R.string.field_log_backend_txt_data_logs);
    /**
     * Holds the six backend choices: three with ids starting "sqlite" and three starting "txt",
     * each trio a plain id plus the "_external_cache_dir" and "_data_logs" variants.
     */
    public static final FieldValue[] LOGS_BACKEND_VALUES = {
            LOG_BACKEND_SQLITE, LOG_BACKEND_SQLITE_EXTERNAL_CACHE_DIR, LOG_BACKEND_SQLITE_DATA_LOGS,
            LOG_BACKEND_TXT, LOG_BACKEND_TXT_EXTERNAL_CACHE_DIR, LOG_BACKEND_TXT_DATA_LOGS
    };

    /**
     * The limit ids come in two forms: plain numbers ("10" up to "1000000") and a number followed
     * by a letter ("6h", "1w", "1m", "1y").
     */
    public static final FieldValue LOG_LIMIT_10 = new FieldValue("10", R.string.field_log_limit_10);
    public static final FieldValue LOG_LIMIT_100 = new FieldValue("100", R.string.field_log_limit_100);
    public static final FieldValue LOG_LIMIT_10000 = new FieldValue("10000", R.string.field_log_limit_10000);
    public static final FieldValue LOG_LIMIT_1000000 = new FieldValue("1000000", R.string.field_log_limit_1000000);
    public static final FieldValue LOG_LIMIT_6_HOURS = new FieldValue("6h", R.string.field_log_limit_6_hours);
    public static final FieldValue LOG_LIMIT_12_HOURS = new FieldValue("12h", R.string.field_log_limit_12_hours);
    public static final FieldValue LOG_LIMIT_24_HOURS = new FieldValue("24h", R.string.field_log_limit_24_hours);
    public static final FieldValue LOG_LIMIT_1_WEEK = new FieldValue("1w", R.string.field_log_limit_1_week);
    public static final FieldValue LOG_LIMIT_1_MONTH = new FieldValue("1m", R.string.field_log_limit_1_month);
    public static final FieldValue LOG_LIMIT_1_YEAR = new FieldValue("1y", R.string.field_log_limit_1_year);
    /**
     * Holds the ten limit choices: first the four plain numbers in rising order, then the six
     * suffixed ids.
     */
    public static final FieldValue[] LOGS_LIMIT_VALUES = {
            LOG_LIMIT_10, LOG_LIMIT_100, LOG_LIMIT_10000, LOG_LIMIT_1000000,
            LOG_LIMIT_6_HOURS, LOG_LIMIT_12_HOURS, LOG_LIMIT_24_HOURS,
            LOG_LIMIT_1_WEEK, LOG_LIMIT_1_MONTH, LOG_LIMIT_1_YEAR
    };

    public static final Field<Boolean> LOGS_ENABLED =
            new Field<>("logs_enabled", R.string.field_logs_enabled, R.string.field_logs_enabled_summary, true);
    /**
     * With no stored value, the default prints as "sqlite" through FieldValue.toString.
     */
    public static final Field<FieldValue> LOGS_BACKEND =
            new Field<>("logs_backend", R.string.field_logs_backend, R.string.field_logs_backend_summary, LOG_BACKEND_SQLITE);
    /**
     * With no stored value, the limit is LOG_LIMIT_10000, whose id is "10000".
     */
    public static final Field<FieldValue> LOGS_LIMIT =
            new Field<>("logs_limit", R.string.field_logs_limit, R.string.field_logs_limit_summary, LOG_LIMIT_10000);

    /**
     * Has no default value; the key is "apache_mpm".
     */
    public static final Field<String> APACHE_MPM = new Field<>("apache_mpm", R.string.mpm, R.string.mpm_summary, null);
    /**
     * A String[] field, so its value is a list of strings rather than one text; it has no default.
     */
    public static final Field<String[]> APACHE_CGI = new Field<>("apache_cgi", R.string.cgi, R.string.cgi_summary, null);

    /**
     * A null default leaves the address unset until the user picks one.
     */
    public static final Field<String> NETWORK_ADDRESS =
            new Field<>("network_address", R.string.field_network_address, R.string.field_network_address_summary, null);
    /**
     * The port is kept as text, so its default is the string "8080" rather than a number.
     */
    public static final Field<String> NETWORK_PORT =
            new Field<>("network_port", R.string.field_network_port, R.string.field_network_port_summary, "8080");
    /**
     * The default is the same constant as the first entry of NETWORK_FALLBACK_VALUES, so an unset
     * preference matches a listed choice.
     */
    public static final Field<String> NETWORK_FALLBACK =
            new Field<>("network_fallback", R.string.field_network_fallback, R.string.field_network_fallback_summary,
                    ServerControlNetwork.FALLBACK_ACTION_STOP);
    /**
     * The ids come from ServerControlNetwork's constants, so the stored value is whatever those
     * constants hold.
     */
    public static final FieldValue[] NETWORK_FALLBACK_VALUES = {
            new FieldValue(ServerControlNetwork.FALLBACK_ACTION_STOP, R.string.field_network_fallback_stop),
            new FieldValue(ServerControlNetwork.FALLBACK_ACTION_STOP_RESTART, R.string.field_network_fallback_stop_restart),
            new FieldValue(ServerControlNetwork.FALLBACK_ACTION_SWITCH, R.string.field_network_fallback_switch)
    };
    public static final Field<String> NETWORK_FALLBACK_ADDRESS = new Field<>("network_fallback_address",
            R.string.field_network_fallback_address, R.string.field_network_fallback_address_summary, null);

    /**
     * A summary of 0 makes getSummary return null, so this row has a title only.
     */
    public static final Field<DocumentChooserResult> FILE_OUTPUT =
            new Field<>("file_output", R.string.field_file_output, 0, null);
    public static final Field<DocumentChooserResult> FILE_INPUT =
            new Field<>("file_input", R.string.field_file_input, 0, null);

    /**
     * Like PATH below, it has no summary and no default.
     */
    public static final Field<String> DIRECTORY_NAME = new Field<>("directory_name", R.string.field_directory_name, 0, null);
    public static final Field<String> PATH = new Field<>("path", R.string.path, 0, null);
}
