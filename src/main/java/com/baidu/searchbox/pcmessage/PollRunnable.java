/*
 * Runnable that asks the service's handler to schedule a contact sync by sending it message 1000.
 */
package com.baidu.searchbox.pcmessage;

class PollRunnable implements Runnable
{
    final PCMessageConnectionService service;
    
    PollRunnable(final PCMessageConnectionService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        this.service.handler.sendEmptyMessage(1000);
    }
}
