/*
 * Maps setting names to on or off flags, adding nothing to HashMap.
 */
package com.solnelix.bebo.Models;

import java.util.HashMap;

public class SettingsModel extends HashMap<String,Boolean> {
}
