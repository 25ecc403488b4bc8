/*
 * Spreads HttpData requests over a small pool of Http workers, each with its own queue. setNetType
 * must come before start(): start() reads the network type to choose how many workers to create,
 * allocates a fixed array of slots and starts only that many workers. Requests go either to a
 * chosen slot or round-robin over the started workers, and each request records its slot so
 * removeThreadData can find it later. stop() shuts down every non-null worker and drops the array,
 * so adding data after stop() fails until start() runs again.
 */
package com.ralmebex.net;

import com.calnetec.mode.HttpData;
import com.calnetec.net.Http;

public class ManyThreadHttp {
/**
 * Size of the slot array; only the first UPDATA_THREAD_MAX slots get workers, and the rest stay
 * null.
 */
private final int THREAD_MAX = 4;//THREAD_MAX的数量取几个与UPDATA_THREAD_MAX决定
private int UPDATA_THREAD_MAX = 1;
private Http[] manyThreadHttp = null;	
/**
 * Counts auto-assigned requests and is never reset; its remainder picks the slot in
 * addThreadData(HttpData).
 */
private int setDataCount = 0;
private final int NET_WIFI = 0;
public static final int NET_GPRS = 1;
/**
 * Defaults to NET_GPRS, so start() creates one worker unless setNetType(0) is called first.
 */
private int NET_TYPE = NET_GPRS;
/**
 * 设置网络连接类型
 * @param netType
 * @return
 */
public ManyThreadHttp setNetType(int netType){
	NET_TYPE = netType;
	return this;
}
public ManyThreadHttp start(){
	// For example, NET_TYPE 0 starts workers in slots 0 to 2, and any other value starts only slot
	// 0.
	if(NET_TYPE == NET_WIFI)
		UPDATA_THREAD_MAX	= 3;
	else
		UPDATA_THREAD_MAX = 1;
	
	manyThreadHttp = new Http[THREAD_MAX];
	for(int id=0 ; id<UPDATA_THREAD_MAX ; id++){
		manyThreadHttp[id] = new Http();
		manyThreadHttp[id].setId("多线程"+id);
		manyThreadHttp[id].start();
	}
	return this;
}

/**
 * 多步线程获取数据,并放入不同线程队列中
 * @param threadId   放入那个线程 Arg: 0 ~ UPDATA_THREAD_MAX-1
 * @param httpData
 */
public void addThreadData(int threadId, HttpData httpData){
	// The recorded id is what removeThreadData later uses; threadId must name a started slot,
	// because unstarted slots are null and ids of 4 or more are outside the array.
	httpData.setThreadId(threadId);
	manyThreadHttp[threadId].getHttpQueue().addElement(httpData);
}

/**
 * 多步线程获取数据,自动条件数据在UPDATA_THREAD_MAX个数据队列中平均分配
 * @param httpData
 */
public void addThreadData(HttpData httpData){
	// With 3 workers, counts 0, 1, 2, 3 give slots 0, 1, 2, 0. The same remainder is used for the
	// recorded id and for the queue.
	httpData.setThreadId(setDataCount % UPDATA_THREAD_MAX);
	manyThreadHttp[setDataCount % UPDATA_THREAD_MAX].getHttpQueue().addElement(httpData);
	setDataCount ++;
}

public void removeThreadData(HttpData httpData){
	if(manyThreadHttp != null && httpData != null){
			// The length check keeps a stored thread id from indexing past the array.
			if(manyThreadHttp != null && manyThreadHttp.length > httpData.getThreadId()){
				if(manyThreadHttp[httpData.getThreadId()].getHttpQueue()!= null && 
						manyThreadHttp[httpData.getThreadId()].getHttpQueue().size() > 0){
						manyThreadHttp[httpData.getThreadId()].getHttpQueue().removeElement(httpData);
				}
			}
	}
	
}
public void stop(){
	try {
	if(manyThreadHttp != null){	
		// Walks all slots, including unstarted null ones, which are skipped.
		for(int id=0 ; id<manyThreadHttp.length ; id++){
			if(manyThreadHttp != null && manyThreadHttp[id] != null){
				manyThreadHttp[id].stop();
				manyThreadHttp[id].destory();
				manyThreadHttp[id] = null;
			}
		}	
	}
		// Any exception during shutdown is swallowed.
		manyThreadHttp = null;
		} catch (Exception e) {
		}
	}

/**
 * 多线程中的方法
 * @return  为null 返回true, 不为null 返回false;
 */
public boolean threadQueueIsNull(){
	// Returns true when no array exists, which is the state before start() and after stop().
	if(manyThreadHttp != null && manyThreadHttp.length>0){
		for(int idex = 0;idex<manyThreadHttp.length-1;idex++){
			if(manyThreadHttp !=null && manyThreadHttp[idex] !=null && manyThreadHttp[idex].getHttpQueue() !=null
					&& manyThreadHttp[idex].getHttpQueue().size()>0){
				return false;
			}
		}	
	}
	return true;
}
/**
 * 多线程中的方法--清空多线程中的的缓存去
 */
public void clearManyThreadQueueIs(){
	if(manyThreadHttp != null && manyThreadHttp.length>0){
		for(int idex = 0;idex<manyThreadHttp.length-1;idex++){
			if(manyThreadHttp !=null && manyThreadHttp[idex] !=null && manyThreadHttp[idex].getHttpQueue() !=null
					&& manyThreadHttp[idex].getHttpQueue().size()>0){
				// Clears only queues that currently hold data.
				manyThreadHttp[idex].clearQueueAllCallListener();
			}
		}	
	}
}
}
