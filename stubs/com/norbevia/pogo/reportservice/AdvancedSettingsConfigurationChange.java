// Stand-in for the report dispatcher's advanced settings change; the host needs nothing of it.
package com.norbevia.pogo.reportservice;

public class AdvancedSettingsConfigurationChange {
}
