package com.common.sns.app;

import com.common.sns.BaseApplication;

/**
 * A module that needs the running application is handed it through init.
 */
public interface ApplicationProvider {
    /**
     * Takes the application instance, as BaseApplication.getInstance() answers it after onCreate.
     */
    void init(BaseApplication application);
}
