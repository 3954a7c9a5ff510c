package com.welrator.acqviewer.acquisition;

/** avoid passing data on a wrong instance */
@SuppressWarnings("serial")
public class InvalidAcquisitionInstanceException extends Exception
{
}
