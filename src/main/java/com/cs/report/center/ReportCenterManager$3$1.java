package com.cs.report.center;
