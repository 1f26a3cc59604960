// Stand-in for AppUpdate's UpdateConfiguration (not served by the registry): the defaults, nothing is changed by the app.
package com.azhon.appupdate.config;

public class UpdateConfiguration {
}
