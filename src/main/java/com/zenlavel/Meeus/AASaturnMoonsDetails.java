/*
 * Eight satellite records, created with the holder and filled in place by AASaturnMoons.Calculate;
 * index 0 of its arrays becomes Satellite1.
 */
package com.zenlavel.Meeus;

/**
* Holds the eight major satellites of Saturn, Mimas to Iapetus.
*/
public class AASaturnMoonsDetails
{
public AAMoonDetail Satellite1=new AAMoonDetail();
public AAMoonDetail Satellite2=new AAMoonDetail();
public AAMoonDetail Satellite3=new AAMoonDetail();
public AAMoonDetail Satellite4=new AAMoonDetail();
public AAMoonDetail Satellite5=new AAMoonDetail();
public AAMoonDetail Satellite6=new AAMoonDetail();
public AAMoonDetail Satellite7=new AAMoonDetail();
public AAMoonDetail Satellite8=new AAMoonDetail();
}
