-- 号码实际运营商：OPERATOR 1-移动
create table if not exists CHANGE_OPER_WITH_NUM (
	MOBILE varchar2(20),
	OPERATOR number(2)
);

-- ADC员工：OPERBUSI_TYPE 1-移动
create table if not exists ADC_STAFF (
	STAFF_MOBILE varchar2(20),
	OPERBUSI_TYPE number(2)
);
