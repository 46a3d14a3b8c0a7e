package Siteview;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The reader and writer locks of RWArrayList and RWHashtable: many readers or one writer, and the
 * writer may take either lock again.
 */
public abstract class RWCollection
{
    /**
     * Reentrant: the writer may also take the reader lock, but a thread that holds only the reader
     * lock blocks if it asks for the writer lock.
     */
    private final ReentrantReadWriteLock m_lock = new ReentrantReadWriteLock();

    public void AcquireReaderLock()
    {
        m_lock.readLock().lock();
    }

    public void ReleaseReaderLock()
    {
        m_lock.readLock().unlock();
    }

    public void AcquireWriterLock()
    {
        m_lock.writeLock().lock();
    }

    public void ReleaseWriterLock()
    {
        m_lock.writeLock().unlock();
    }
}
