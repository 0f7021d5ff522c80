package com.baidu.searchbox;

/**
 * The name the app's start and the URL readers use for AppConfig: same fields, same QA config
 * loading.
 */
public class ConfigLoader extends AppConfig {
}
