package com.fenbefen.winja.$$1.$$4;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** The paint lock of ContainerPanel: a paint that paints its panel again while a dispose waits. */
class ReadWriteLockTest {

    @Test
    void aReaderTakesTheSharedLockAgainWhileAWriterWaits() throws Exception {
        ReadWriteLock lock = new ReadWriteLock();
        Thread writer = new Thread(() -> { lock.lockExclusive(); lock.unlockExclusive(); });
        Thread reader = new Thread(() -> {
            lock.lockShared();
            writer.start();
            while (lock.waitingWriters.isEmpty()) Thread.onSpinWait();
            lock.lockShared();
            lock.unlockShared();
            lock.unlockShared();
        });
        reader.setDaemon(true);
        writer.setDaemon(true);
        reader.start();
        reader.join(5000);
        writer.join(5000);
        assertFalse(reader.isAlive() || writer.isAlive(), "the reader and the waiting writer block each other");
    }
}
